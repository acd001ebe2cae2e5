/*
 * Reports whether a URL's host is in a domain whitelist. The whitelist is read as JSON from
 * preferences under h5_domain_list and kept in a static field after the first successful parse.
 */
package tv.douyu.lib.ui.webview;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.net.URL;

import tv.douyu.model.bean.DomainWhiteList;
import tv.douyu.misc.helper.SpHelper;

public class WebUtils {
    public static PatchRedirect patchRedirect;
    public static final String domainListKey = "h5_domain_list";
    public static DomainWhiteList domainWhiteList;

    public static boolean isInWhiteList(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 224, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            // The list is parsed once per process, so later changes to the stored list are not
            // seen; an empty or unparsable value returns false.
            if (domainWhiteList == null) {
                domainWhiteList = JSON.parseObject(new SpHelper().getString(domainListKey), DomainWhiteList.class);
                if (domainWhiteList == null || domainWhiteList.domainList == null) {
                    return false;
                }
            }
            // Only an exact host matches, so a subdomain does not match its parent's entry, and a
            // malformed URL throws and yields false.
            return domainWhiteList.domainList.contains(new URL(url).getHost());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
