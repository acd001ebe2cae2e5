/*
 * Collects key and value pairs into a JSONObject, converting each value to its string form, and
 * renders them as JSON text; put returns the same builder so calls can be chained.
 */
package com.evmeto.lib.dylog;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LogBuilder {
	public static PatchRedirect patchRedirect;
	/**
	 * Public and mutable, which is why toJsonString tests it for null.
	 */
	public JSONObject json = new JSONObject();

	public LogBuilder put(String key, Object value) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, value}, this, patchRedirect, false, 4369, new Class[]{String.class, Object.class}, LogBuilder.class);
		if (proxy.isSupport) {
			return (LogBuilder) proxy.result;
		}
		try {
			// Values are stored via toString and null as the string "null"; putting an existing
			// key again replaces the earlier value.
			json.put(key, value == null ? "null" : value.toString());
		} catch (JSONException e) {
			// A failed put is only printed; the pair is left out and the builder is still
			// returned, so the chain goes on.
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Returns the key unchanged and is not called by put.
	 */
	public String normalizeKey(String key) {
		return key;
	}

	public String toJsonString() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4370, new Class[0], String.class);
		if (proxy.isSupport) {
			return (String) proxy.result;
		}
		// For createLogBuilder("a", 1).put("b", null) this gives {"a":"1","b":"null"}, and an
		// empty string when json has been set to null.
		return json == null ? "" : json.toString();
	}
}
