/*
 * Static no-op counterparts for nine MediaSourceEventListener callbacks. They cover a load's
 * lifecycle (started, completed, canceled, error), media period creation, release and start of
 * reading, downstream format changes and upstream discards. Each takes the listener first, then a
 * window index and, where the event has them, a MediaPeriodId, load info and load data. None of
 * them reads or keeps any argument.
 */
package exoplayer.source;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

public final class MediaSourceEventDefaults {
    public static void $default$onDownstreamFormatChanged(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void $default$onLoadCanceled(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void $default$onLoadCompleted(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * The exception and wasCanceled flag are accepted but ignored, so a load error routed here is
     * neither rethrown nor logged.
     */
    public static void $default$onLoadError(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException exception, boolean wasCanceled) {
    }

    public static void $default$onLoadStarted(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * The three period events carry only the window index and the period id, with no load info or
     * load data.
     */
    public static void $default$onMediaPeriodCreated(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void $default$onMediaPeriodReleased(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void $default$onReadingStarted(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void $default$onUpstreamDiscarded(MediaSourceEventListener _this, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }
}
