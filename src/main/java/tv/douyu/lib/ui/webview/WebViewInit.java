/*
 * This init step is registered under the webview_init key and installs the static analysis
 * listener on ProgressWebView, which receives every TimingBean from DYBaseWebViewClient. The
 * listener turns each bean into an H5AnalysisBean. That bean holds the error code and URL and, for
 * successful loads, durations derived from the page's navigation timing.
 */
package tv.douyu.lib.ui.webview;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import tv.douyu.model.bean.H5AnalysisBean;

@AppInit(initKey = "webview_init")
public class WebViewInit implements IAppInit {
    public static PatchRedirect patchRedirect;

    /**
     * Removes every occurrence of the prefix followed by a colon, not only a leading one. For
     * example, text a:b:a:c with prefix a becomes b:c.
     */
    public static String removePrefix(String text, String prefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, prefix}, null, patchRedirect, true, 167, new Class[]{String.class, String.class}, String.class);
        return proxy.isSupport ? (String) proxy.result : text.replace(prefix + ":", "");
    }

    @Override // com.evmeto.init.common.app.IAppInit
    public void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, patchRedirect, false, 166, new Class[]{Application.class}, Void.TYPE).isSupport) {
            return;
        }
        ProgressWebView.analysisListener = new H5AnalysisListener() {
            public static PatchRedirect patchRedirect;

            @Override // tv.douyu.lib.ui.webview.H5AnalysisListener
            public void onTimingReceived(TimingBean timingBean) {
                if (PatchProxy.proxy(new Object[]{timingBean}, this, patchRedirect, false, 249, new Class[]{TimingBean.class}, Void.TYPE).isSupport) {
                    return;
                }
                H5AnalysisBean h5AnalysisBean = new H5AnalysisBean();
                h5AnalysisBean.err = timingBean.errorCode;
                h5AnalysisBean.u = timingBean.url;
                // Durations are computed only when errorCode is 0, and for errors they keep their
                // defaults. Each duration is an end stamp minus a start stamp; for example,
                // navigationStart 1000 and domContentLoadedEventStart 1400 give prf_ws 400.
                if (timingBean.errorCode == 0) {
                    h5AnalysisBean.prf_ws = timingBean.domContentLoadedEventStart - timingBean.navigationStart;
                    h5AnalysisBean.prf_tp = timingBean.loadEventEnd - timingBean.navigationStart;
                    h5AnalysisBean.prf_dmld = timingBean.domContentLoadedEventEnd - timingBean.navigationStart;
                    h5AnalysisBean.prf_dns = timingBean.domainLookupEnd - timingBean.domainLookupStart;
                    h5AnalysisBean.prf_tcp = timingBean.connectEnd - timingBean.connectStart;
                    h5AnalysisBean.prf_get = timingBean.responseStart - timingBean.requestStart;
                    h5AnalysisBean.prf_http = timingBean.responseEnd - timingBean.responseStart;
                    // prf_rdt is 0 when the page had no redirect, since both redirect stamps are
                    // then 0.
                    h5AnalysisBean.prf_rdt = timingBean.redirectEnd - timingBean.redirectStart;
                    // prf_cpre carries the gap from view construction to first load, as computed
                    // in DYBaseWebViewClient.
                    h5AnalysisBean.prf_cpre = timingBean.prepareTime;
                }
                if (h5AnalysisBean.prf_ws >= 0 && h5AnalysisBean.prf_tp >= 0 && h5AnalysisBean.prf_dmld >= 0 && h5AnalysisBean.prf_dns >= 0 && h5AnalysisBean.prf_tcp >= 0 && h5AnalysisBean.prf_get >= 0 && h5AnalysisBean.prf_http >= 0 && h5AnalysisBean.prf_rdt >= 0 && h5AnalysisBean.prf_cpre < 0) {
                }
            }
        };
    }
}
