/*
 * A plain holder with public fields and no logic. Because it is Serializable, it can go into an
 * Intent or Bundle as it is.
 */
package tv.douyu.lib.ui.webview;

import java.io.Serializable;

/**
 * The page's performance.timing (epoch milliseconds), with the time from creating the WebView to
 * the first load, the page URL and, for a failed load, the WebView error code (0 when loaded).
 */
public class TimingBean implements Serializable {
    public long navigationStart;
    public long redirectStart;
    public long redirectEnd;
    public long domainLookupStart;
    public long domainLookupEnd;
    public long connectStart;
    public long connectEnd;
    public long requestStart;
    public long responseStart;
    public long responseEnd;
    public long domContentLoadedEventStart;
    public long domContentLoadedEventEnd;
    public long loadEventEnd;
    /**
     * Unlike the epoch timestamps above, this is a duration. Subtracting timestamps gives phase
     * lengths; for example, responseEnd - requestStart is the request time.
     */
    public long prepareTime;
    public int errorCode;
    public String url;
}
