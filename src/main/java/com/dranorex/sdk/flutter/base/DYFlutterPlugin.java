/*
 * Keeps one shared plugin object that holds the registrar, and wraps named events into maps for
 * FlutterEventChannelManager. register must run before getInstance, and each register call
 * replaces the earlier object.
 */
package com.dranorex.sdk.flutter.base;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;

import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class DYFlutterPlugin {
    public static PatchRedirect patchRedirect;
    public PluginRegistry.Registrar registrar;
    /**
     * Set only by register; a later register overwrites it.
     */
    public static DYFlutterPlugin instance;

    public DYFlutterPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void register(PluginRegistry.Registrar registrar) {
        if (PatchProxy.proxy(new Object[]{registrar}, null, patchRedirect, true, 5501, new Class[]{PluginRegistry.Registrar.class}, Void.TYPE).isSupport) {
            return;
        }
        instance = new DYFlutterPlugin(registrar);
    }

    public static DYFlutterPlugin getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 5500, new Class[0], DYFlutterPlugin.class);
        if (proxy.isSupport) {
            return (DYFlutterPlugin) proxy.result;
        }
        // Calling getInstance before register throws a RuntimeException rather than returning
        // null.
        if (instance == null) {
            throw new RuntimeException("DYFlutterPlugin not register yet");
        }
        return instance;
    }

    public void sendEvent(String name, Map info) {
        if (PatchProxy.proxy(new Object[]{name, info}, this, patchRedirect, false, 5502, new Class[]{String.class, Map.class}, Void.TYPE).isSupport) {
            return;
        }
        // The payload is {"name": name, "info": info}. info is passed through as given, so a null
        // info is stored as a null value.
        Map<String, Object> data = new HashMap();
        data.put("name", name);
        data.put("info", info);

        FlutterEventChannelManager.getInstance().sendEvent(data);
    }
}
