/*
 * Hands out one shared XPlatformPlugin per process, created lazily from the first PlatformChannel
 * passed in; later calls return that same instance whatever channel they pass.
 */
package com.dranorex.sdk.flutter.base.containers;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.dranorex.sdk.flutter.base.XPlatformPlugin;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class ViewUtils {
    public static PatchRedirect patchRedirect;
    public static volatile XPlatformPlugin platformPlugin;

    public static XPlatformPlugin getPlugin(PlatformChannel channel) {
        // When PatchProxy reports isSupport, its result is returned and the lazy creation below is
        // skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, patchRedirect, true, 5413, new Class[]{PlatformChannel.class}, XPlatformPlugin.class);
        if (proxyResult.isSupport) {
            return (XPlatformPlugin) proxyResult.result;
        }
        if (platformPlugin == null) {
            // Double-checked locking on the class; the volatile field lets the unsynchronized
            // first check see a fully built plugin.
            synchronized (ViewUtils.class) {
                if (platformPlugin == null) {
                    platformPlugin = new XPlatformPlugin(channel);
                }
            }
        }
        return platformPlugin;
    }

}
