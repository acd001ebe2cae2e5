// Stand-in for ijkplayer's IjkMediaPlayer (a private fork, not served). It decodes nothing: it keeps
// the data source and options, reports prepared, rendering start and completion through its
// listeners on the caller's looper, and tracks position and playing state. Every media lasts ten
// seconds of the system clock: playback completes when they have run, unless looping.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnInfoExtListener {
        boolean onInfoExt(IjkMediaPlayer mp, int what, Object extra);
    }

    private final Handler handler;
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private long position;
    private long startedAt;
    /**
     * A fixed ten seconds, unlike ijkplayer, whose getDuration and getPlayableDuration report the
     * loaded media.
     */
    private final long duration = 10000;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = duration;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;
    private OnInfoExtListener onInfoExtListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("no data source");
        }
        dataSource = path;
    }

    /**
     * No video size is ever reported to the size listener, unlike ijkplayer, which calls it once
     * the stream's dimensions are known.
     */
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, 1, 0);
                    }
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
        // With looping set, no completion is posted, so the position stops at the duration instead
        // of restarting from zero as ijkplayer's looping does.
        if (!looping) {
            handler.postDelayed(completion, duration - position);
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        playing = false;
        position = 0;
        handler.removeCallbacks(completion);
    }

    public void reset() {
        handler.removeCallbacks(completion);
        playing = false;
        prepared = false;
        position = 0;
        dataSource = null;
        options.clear();
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            if (!looping) {
                handler.postDelayed(completion, duration - position);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public long getPlayableDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    /**
     * The surface and holder are ignored, unlike ijkplayer, which renders video frames onto them.
     */
    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMute(boolean mute) {
    }

    public void setPlaybackRate(float rate) {
    }

    public void setAudioStreamType(int streamType) {
    }

    /**
     * Empty here, unlike ijkplayer, which holds a wake lock while playing.
     */
    public void setWakeMode(Context context, int mode) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setStdTime(long stdTime) {
    }

    public void enableAdvTimeStamp() {
    }

    public void enableCaptureCache() {
    }

    public void captureCache(String filePath) {
    }

    public void changeVideoIndex(int index) {
    }

    public void disablePreReadOnPause(boolean disable) {
    }

    public void reloadUrl(String url, long position) {
        handler.removeCallbacks(completion);
        playing = false;
        prepared = false;
        this.dataSource = url;
        this.position = position;
        prepareAsync();
    }

    public PlayerQoS getCurrentPlayerQoS() {
        return new PlayerQoS();
    }

    public HashMap<String, Integer> getUserDBs() {
        return new HashMap<>();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnInfoExtListener(OnInfoExtListener listener) {
        onInfoExtListener = listener;
    }
}
