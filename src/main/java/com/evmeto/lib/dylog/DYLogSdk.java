/*
 * Static logging entry points that drop calls whose message is null and otherwise forward to the
 * matching DYLog level method, plus a factory that starts a LogBuilder with its first key and
 * value. Only info takes extra arguments, and there are no verbose or fatal variants.
 */
package com.evmeto.lib.dylog;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class DYLogSdk {
	public static PatchRedirect patchRedirect;

	public static void info(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4364, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		// A null message is ignored silently instead of reaching the native logger.
		if (msg != null) {
			DYLog.info(tag, msg);
		}
	}

	/**
	 * The varargs array is handed to DYLog.info as its single ext object.
	 */
	public static void info(String tag, String msg, Object... ext) {
		if (PatchProxy.proxy(new Object[]{tag, msg, ext}, null, patchRedirect, true, 4365, new Class[]{String.class, String.class, Object[].class}, Void.TYPE).isSupport)
			return;
		if (msg != null) {
			DYLog.info(tag, msg, ext);
		}
	}

	public static void warn(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4367, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		if (msg != null) {
			DYLog.warn(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4368, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		if (msg != null) {
			DYLog.error(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{tag, msg}, null, patchRedirect, true, 4366, new Class[]{String.class, String.class}, Void.TYPE).isSupport) return;

		if (msg != null) {
			DYLog.debug(tag, msg);
		}
	}

	/**
	 * Starts a chain such as createLogBuilder("a", 1).put("b", 2), whose every value ends up
	 * stored as a string.
	 */
	public static LogBuilder createLogBuilder(String key, Object value) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, value}, null, patchRedirect, true, 4363, new Class[]{String.class, Object.class}, LogBuilder.class);
		if (proxy.isSupport) {
			return (LogBuilder) proxy.result;
		}

		return new LogBuilder().put(key, value);
	}

}
