/*
 * A single-method callback that carries one TimingBean for each loaded or failed page.
 */
package tv.douyu.lib.ui.webview;

/**
 * Receives the timing of each page a ProgressWebView loads (or the error code of a failed load).
 */
public interface H5AnalysisListener {
    void onTimingReceived(TimingBean timingBean);
}
