/*
 * Carries one on-demand video as public, mutable fields: its play address, id, cover, the expiry
 * time of the play address, an enabled flag and display text. It also has a short text form for
 * printing.
 */
package com.dranorex.player.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class BaseVideoBean {

    public static PatchRedirect patchRedirect;
    public String url;
    public String vid;
    public String cover;
    public String streamExpire;//点播视频播放地址过期时间
    /**
     * Defaults to true, so a bean built without setting it counts as enabled.
     */
    public boolean enabled = true;
    public String title;
    public String description;

    @Override
    public String toString() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 205, new Class[0], String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        // Prints only url, vid, cover and streamExpire; enabled, title and description are left
        // out.
        return "BaseVideoBean{" +
                "url='" + url + '\'' +
                ", vid='" + vid + '\'' +
                ", cover='" + cover + '\'' +
                ", streamExpire='" + streamExpire + '\'' +
                '}';
    }
}
