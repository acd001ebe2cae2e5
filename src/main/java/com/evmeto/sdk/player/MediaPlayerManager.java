/*
 * Wraps a native ijk player behind one background HandlerThread. Public command methods turn calls
 * into Message objects, and MediaHandler runs them in queue order on that thread to create,
 * configure, start, pause and release the player. prepare builds a fresh player from MediaParams
 * through applyParams and registers the manager as every player callback; the manager starts
 * playback when prepared and forwards events to weakly held listeners. Getters such as getDuration
 * read the player field directly on the caller's thread. Queuing stop before destroy releases the
 * player and then quits the thread; after destroy, commands sent through sendMessage are dropped.
 */
package com.evmeto.sdk.player;

import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.utils.DYTimeCostUtils;
import com.evmeto.sdk.player.listener.MediaPlayerExtListener;
import com.evmeto.sdk.player.listener.MediaPlayerListener;
import com.orhanobut.logger.MasterLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.PlayerQoS;
import tv.douyu.misc.helper.SpHelper;

public class MediaPlayerManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, IjkMediaPlayer.OnInfoExtListener {

    /**
     * Message codes handled by MediaHandler. MSG_DESTROY quits the looper, so nothing queued after
     * it runs.
     */
    public static final int MSG_DESTROY = -1;
    public static final int MSG_PREPARE = 0;
    public static final int MSG_SET_DISPLAY = 1;
    public static final int MSG_SET_SURFACE = 11;
    public static final int MSG_START = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_STOP = 4;
    public static final int MSG_RELEASE = 5;
    public static final int MSG_CAPTURE_CACHE = 6;
    public static final int MSG_MUTE = 7;
    public static final int MSG_DISABLE_PRE_READ = 8;
    public static final int MSG_PRELOAD = 9;
    public static final int MSG_RELOAD_URL = 10;
    public static final int MSG_CHANGE_VIDEO_INDEX = 12;
    public static final int MSG_SET_PLAYBACK_RATE = 13;
    /**
     * Public and non-final, so other code can change it. The constructor and countHandlerThreads
     * both read it to name and find handler threads.
     */
    public static String TAG = "MediaPlayerManager";
    /**
     * Keys looked up in MediaParams.options by applyParams. Any other key is ignored there.
     */
    public static final String KEY_LAST_PLAYTIME = "last_playtime";
    // 开启加速缓存
    public static final String KEY_ACCEL_CACHE = "accel-cache";
    public static final String VALUE_ONE = "1";
    // cache file name for this url
    public static final String KEY_CACHE_FILENAME = "cache_filename";
    public static final String KEY_HIGH_BITRATE = "high-bitrate";
    public static final String KEY_PIECE_RECONNECT = "piece_reconnect";

    /**
     * Both listeners are held weakly, so the manager never keeps them alive. The caller must hold
     * a strong reference, or callbacks stop silently once the listener is collected.
     */
    public WeakReference<MediaPlayerListener> listenerRef;
    public WeakReference<MediaPlayerExtListener> extListenerRef;

    /**
     * Replaced or nulled only on the handler thread, by prepare, preload, stop and release.
     * Getters and seekTo read it from whatever thread calls them.
     */
    public IjkMediaPlayer player;

    /**
     * Cleared to 0 at each prepare and refilled in onPrepared and onVideoSizeChanged, so stale
     * sizes from an earlier stream are not reported.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Passed to setStdTime on every player created by prepare or preload. Set it before those
     * commands run.
     */
    public long stdTime;

    public HandlerThread handlerThread;

    public MediaHandler mediaHandler;

    public int state;

    public int videoIndex = -1;

    public boolean looping = false;

    /**
     * One-shot flags read by the next prepare. applyParams clears both after use, so each
     * markProbeWindow or enableAdvTimeStamp call affects one player only.
     */
    public boolean probeWindow;

    /**
     * Survives across prepares until MSG_STOP clears it. Each prepare re-enables capture on the
     * new player while it is set.
     */
    public boolean captureCacheEnabled;

    public boolean isDebugMode = DYEnvConfig.isDebug;

    /**
     * Set only on the handler thread while MSG_DESTROY runs. Once true, sendMessage drops every
     * later command.
     */
    public boolean released;

    public boolean advTimeStamp;

    /**
     * Created lazily by handleDebugError and reused across prepares. Only its error code is
     * updated each time.
     */
    public DebugRunnable debugRunnable;
    /**
     * Runs on the handler thread 1500 ms after a preload. stop queues MSG_STOP before destroy
     * queues MSG_DESTROY, so the player is released before the looper quits. After this the
     * manager is spent and later calls are ignored.
     */
    public Runnable releaseRunnable = new Runnable() {

        @Override
        public void run() {
            stop();
            destroy();
        }
    };

    public MediaPlayerManager() {
        // In debug mode every instance names its thread exactly TAG, which lets
        // countHandlerThreads count them. Otherwise the hash code makes each name distinct.
        if (isDebugMode) {
            handlerThread = new HandlerThread(MediaPlayerManager.TAG);
        } else {
            handlerThread = new HandlerThread(MediaPlayerManager.TAG + hashCode());
        }
        handlerThread.start();
        // The handler is bound to the new thread's looper, so every handleMessage call runs there,
        // one at a time, in send order.
        mediaHandler = new MediaHandler(handlerThread.getLooper());
        captureCacheEnabled = false;
    }

    private MediaPlayerListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }

        return null;
    }

    private MediaPlayerExtListener getExtListener() {
        if (extListenerRef != null) {
            return extListenerRef.get();
        }

        return null;
    }

    public static MediaPlayerManager newInstance() {
        return new MediaPlayerManager();
    }

    /**
     * Guard used by all commands except prepare. After MSG_DESTROY has run, messages are discarded
     * instead of being posted to a quit looper.
     */
    private void sendMessage(Message msg) {
        if (released) {
            return;
        }
        mediaHandler.sendMessage(msg);
    }

    /**
     * Only this class creates these, through reloadUrl.
     */
    public static class ReloadParams {
        public String url;
        public long position;

        private ReloadParams() {}
    }

    public void setListener(MediaPlayerListener listener) {
        listenerRef = new WeakReference<MediaPlayerListener>(listener);
    }

    public void setExtListener(MediaPlayerExtListener extListener) {
        extListenerRef = new WeakReference<MediaPlayerExtListener>(extListener);
    }

    /**
     * Sends to mediaHandler directly, without the released check. A null MediaParams is ignored,
     * because MSG_PREPARE casts and dereferences it.
     */
    public void prepare(MediaParams mediaParams) {
        if (mediaParams == null) {
            return;
        }

        Message msg = mediaHandler.obtainMessage(MSG_PREPARE);
        msg.obj = mediaParams;
        mediaHandler.sendMessage(msg);
    }

    /**
     * Null URLs are dropped. A non-null URL starts a muted-display warm-up player that tears the
     * whole manager down after 1500 ms unless stop runs first.
     */
    public void preload(String url) {
        if (url == null) {
            return;
        }

        Message msg = mediaHandler.obtainMessage(MSG_PRELOAD);
        msg.obj = url;
        sendMessage(msg);
    }

    /**
     * Wraps url and position in a ReloadParams. The handler applies it only if a player exists
     * when the message runs.
     */
    public void reloadUrl(String url, long position) {
        if (url == null) {
            return;
        }

        Message msg = mediaHandler.obtainMessage(MSG_RELOAD_URL);
        ReloadParams params = new ReloadParams();
        params.url = url;
        params.position = position;
        msg.obj = params;
        sendMessage(msg);
    }

    /**
     * A null holder is forwarded as well and detaches the current display on the handler thread.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        Message msg = mediaHandler.obtainMessage(MSG_SET_DISPLAY);
        msg.obj = surfaceHolder;
        sendMessage(msg);
    }

    public void setSurface(Surface surface) {
        Message msg = mediaHandler.obtainMessage(MSG_SET_SURFACE);
        msg.obj = surface;
        sendMessage(msg);
    }

    /**
     * Timing is recorded on the caller's thread before the command is queued.
     */
    public void start() {
        DYTimeCostUtils.record("call player start");
        sendMessage(mediaHandler.obtainMessage(MSG_START));
    }

    public void pause() {
        sendMessage(mediaHandler.obtainMessage(MSG_PAUSE));
    }

    /**
     * Cancels a pending preload teardown first, so an explicit stop is not followed by an
     * automatic destroy. A scheduled debug error is also cancelled.
     */
    public void stop() {
        mediaHandler.removeCallbacks(releaseRunnable);
        sendMessage(mediaHandler.obtainMessage(MSG_STOP));
        if (isDebugMode && debugRunnable != null) {
            mediaHandler.removeCallbacks(debugRunnable);
        }
    }

    /**
     * Does not release the player itself. Queue stop before it, as releaseRunnable does, so the
     * player is released before the looper quits.
     */
    public void destroy() {
        sendMessage(mediaHandler.obtainMessage(MSG_DESTROY));
    }

    public void changeVideoIndex(int videoIndex) {
        Message msg = mediaHandler.obtainMessage(MSG_CHANGE_VIDEO_INDEX);
        // The int is boxed here and unboxed by MSG_CHANGE_VIDEO_INDEX.
        msg.obj = videoIndex;
        sendMessage(msg);
    }

    /**
     * Runs on the calling thread, not through the handler. With no current player it does nothing.
     */
    public void seekTo(long progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    /**
     * The flag is stored so the next prepare applies it to the new player. It is also applied to
     * the current player, if any.
     */
    public void setLooping(boolean isLoop) {
        this.looping = isLoop;
        if (player != null) {
            player.setLooping(this.looping);
        }
    }

    /**
     * These three return 0 when no player exists, for example before prepare or after stop.
     */
    public long getDuration() {
        return this.player != null ? this.player.getDuration() : 0;
    }

    public long getPlayableDuration() {
        return this.player != null ? this.player.getPlayableDuration() : 0;
    }

    public long getCurrentPosition() {
        return this.player != null ? this.player.getCurrentPosition() : 0;
    }

    public void markProbeWindow() {
        this.probeWindow = true;
    }

    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Returns a new empty map when there is no player, so callers never receive null here.
     */
    public HashMap<String, Integer> getUserDbs() {
        if (player != null) {
            return player.getUserDBs();
        }
        return new HashMap<>();
    }

    /**
     * When enabled, the flag also makes the next applyParams set adv-set-timestamp once. Disabling
     * only clears the flag and does not undo the call already made on the current player.
     */
    public void enableAdvTimeStamp(boolean enabled) {
        this.advTimeStamp = enabled;
        if (advTimeStamp && this.player != null) {
            this.player.enableAdvTimeStamp();
        }
    }

    /**
     * The flag keeps capture enabled for players created by later prepares, until a stop clears
     * it.
     */
    public void enableCaptureCache() {
        captureCacheEnabled = true;
        if (player != null) {
            player.enableCaptureCache();
        }
    }

    public void captureCache(String filepath) {
        Message msg = mediaHandler.obtainMessage(MSG_CAPTURE_CACHE);
        msg.obj = filepath;
        sendMessage(msg);
    }

    public void disablePreReadOnPause(boolean disable) {
        Message msg = mediaHandler.obtainMessage(MSG_DISABLE_PRE_READ);
        msg.obj = disable;
        sendMessage(msg);
    }

    public void setMute(boolean mute) {
        Message msg = mediaHandler.obtainMessage(MSG_MUTE);
        msg.obj = mute;
        sendMessage(msg);
    }

    /**
     * Returns null when there is no player, unlike the map getter above.
     */
    public PlayerQoS getCurrentPlayerQoS() {
        if (player != null) {
            return player.getCurrentPlayerQoS();
        }
        return null;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    /**
     * Detaches the display directly on the caller's thread, bypassing the command queue.
     */
    public void clearSurface() {
        if (player != null) {
            StepLog.log(TAG, "clearSurface");
            player.setDisplay(null);
        }
    }

    public void setPlaybackRate(float rate) {
        Message msg = mediaHandler.obtainMessage(MSG_SET_PLAYBACK_RATE);
        msg.obj = rate;
        sendMessage(msg);
    }

    /**
     * Scans all live threads for names equal to TAG. Only debug-mode instances use that exact
     * name, so in release mode the count is normally 0.
     */
    private void countHandlerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (TextUtils.equals(thread.getName(), TAG)) {
                count++;
            }
        }
        MasterLog.e(TAG, "Singlee MediaPlayerManager HandleThread count: " + count);
    }

    public class MediaHandler extends Handler {

        private MediaHandler(Looper looper) {
            super(looper);
        }

        /**
         * Must run on a newly constructed player before setDataSource, because these are player
         * and format options. Called only from MSG_PREPARE.
         */
        private void applyParams(MediaParams params) {
            // Consumed once: the flag is cleared so later prepares do not set the option again
            // without another enableAdvTimeStamp call.
            if (advTimeStamp) {
                advTimeStamp = false;
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "adv-set-timestamp", 1);
            }
            if (!params.audioOnly) {
                StepLog.log(TAG, "MediaPlayerManager 视频播放");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio-only-media", 0);
            } else {
                StepLog.log(TAG, "MediaPlayerManager 音频播放");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio-only-media", 1);
            }
            if (params.highBitrate) {
                StepLog.log(TAG, "set hight bitrate true");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, KEY_HIGH_BITRATE, 1);
            } else {
                StepLog.log(TAG, "set hight bitrate false");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, KEY_HIGH_BITRATE, 0);
            }
            // diff_line is written only when false. When true, the player's own default stays in
            // effect.
            if (!params.diffLine) {
                MasterLog.i(TAG, "MediaPlayerManager diff_line : 0");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "diff_line", 0);
            }
            if (!TextUtils.isEmpty(params.tmpCacheDir)) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                        "tmp_cache_dir", params.tmpCacheDir);
            }
            //打开硬件解码开关,键hevc是支持h265编码。
            if (params.hardwareDecode) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);//关闭自动旋转
            } else {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
            }
            if (params.autoFastPlay) {
                // 打开秒开开关
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "auto-fast-play", 1);
            }

            // A rate of exactly 1.0 leaves the player default unchanged. Any other value, such as
            // 1.5, is applied before playback starts.
            if (params.playbackRate != 1.0f) {
                player.setPlaybackRate(params.playbackRate);
            }

            if (params.pieceReconnect) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, KEY_PIECE_RECONNECT, VALUE_ONE);
            }

            // Index 0 is treated as the default and not written. For example, 2 sets
            // select_video_index to 2.
            if (params.videoIndex != 0) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "select_video_index", params.videoIndex);
            }

            // set video large queue :10
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 10);
            // 不使用opensles
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-duration", 10);
            // probeWindow is read and then cleared, so only this prepare sees it.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "probe-display-window", probeWindow ? 1 : 0);
            probeWindow = false;
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // 准备完成后不自动播放
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            // 关闭探测流range
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            // Walks the caller's option map. Unknown keys hit the default branch and are ignored.
            Map<String, String> headers = params.options;
            String value;
            if (headers != null) {
                for (String key : headers.keySet()) {
                    value = headers.get(key);
                    switch (key) {
                        case KEY_LAST_PLAYTIME:
                            // For example, "12000" sets start_time to 12000. "abc" throws, is
                            // logged, and leaves 0, while "-5" parses but is not above 0. In both
                            // of those cases start_time is not set.
                            long lastPlaytime = 0;
                            try {
                                lastPlaytime = Long.parseLong(value);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                            // 只有时间大于0才设置
                            if (lastPlaytime > 0) {
                                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "start_time", lastPlaytime);
                            }
                            break;
                        case KEY_ACCEL_CACHE:
                            // Only the exact string "1" enables accelerated caching. Any other
                            // value, including null, is skipped.
                            if (VALUE_ONE.equals(value)) {
                                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                                        KEY_ACCEL_CACHE, 1);
                            }
                            break;
                        case KEY_CACHE_FILENAME:
                            // Empty or null names are skipped. This branch falls through into
                            // default, which only breaks.
                            if (!TextUtils.isEmpty(value)) {
                                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                                        KEY_CACHE_FILENAME, value);
                            }
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PREPARE:
                    try {
                        StepLog.log(TAG, "prepare--- " + this);
                        // Sizes are cleared before the old player is released, so size readers see
                        // 0 until the new stream reports its size.
                        videoWidth = 0;
                        videoHeight = 0;
                        if (player != null) {
                            player.release();
                            player = null;
                        }

                        MediaParams params = (MediaParams) msg.obj;
                        long t2 = System.currentTimeMillis();
                        // Always a new instance; players are not reused between prepares.
                        player = new IjkMediaPlayer();
                        StepLog.log("miaokai", "播放器初始化耗时====>   "+(System.currentTimeMillis()-t2));
                        applyParams(params);
                        player.setStdTime(stdTime);
                        player.setLooping(looping);
                        player.setWakeMode(DYEnvConfig.appContext, PowerManager.PARTIAL_WAKE_LOCK);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Listeners are wired before prepareAsync so that onPrepared and early
                        // errors reach this manager.
                        player.setDataSource(params.url);
                        player.setOnPreparedListener(MediaPlayerManager.this);
                        player.setOnCompletionListener(MediaPlayerManager.this);
                        player.setOnBufferingUpdateListener(MediaPlayerManager.this);
                        player.setScreenOnWhilePlaying(true);
                        player.setOnSeekCompleteListener(MediaPlayerManager.this);
                        player.setOnErrorListener(MediaPlayerManager.this);
                        player.setOnInfoListener(MediaPlayerManager.this);
                        player.setOnVideoSizeChangedListener(MediaPlayerManager.this);
                        player.setOnInfoExtListener(MediaPlayerManager.this);
                        player.prepareAsync();
                        // Capture is enabled after prepareAsync, only while the flag from
                        // enableCaptureCache is still set.
                        if (captureCacheEnabled) {
                            player.enableCaptureCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(player, 1, 0);
                    }
                    break;
                case MSG_START:
                    if (player != null) {
                        StepLog.log(TAG, "start--- " + this);
                        player.start();
                    }
                    break;
                case MSG_PAUSE:
                    // Pausing is skipped unless the player reports it is playing, so pause before
                    // prepared completes is a no-op.
                    if (player != null && player.isPlaying()) {
                        StepLog.log(TAG, "pause--- " + this);
                        player.pause();
                    }
                    break;
                case MSG_STOP:
                    if (player != null) {
                        StepLog.log(TAG, "stop--- " + this);
                        // The display is detached before stop and release, and the player is then
                        // dropped entirely. Every later command except prepare or preload finds no
                        // player.
                        player.setDisplay(null);
                        player.stop();
                        player.release();
                        player = null;
                        // Clearing the flag means the next prepare does not enable capture unless
                        // enableCaptureCache is called again.
                        captureCacheEnabled = false;
                    }
                    break;
                case MSG_RELEASE:
                    // Releases the player with reset before release.
                    if (player != null) {
                        StepLog.log(TAG, "release--- " + this);
                        player.reset();
                        player.release();
                        player = null;
                    }
                    break;
                case MSG_CAPTURE_CACHE:
                    String filepath = (String) msg.obj;
                    if (player != null) {
                        player.captureCache(filepath);
                    }
                    break;
                case MSG_MUTE:
                    boolean mute = (boolean) msg.obj;
                    if (player != null) {
                        player.setMute(mute);
                    }
                    break;
                case MSG_DISABLE_PRE_READ:
                    if (player != null) {
                        player.disablePreReadOnPause((boolean) msg.obj);
                    }
                    break;
                // Replaces any current player with a hardware-decoding one that has no display. It
                // is prepared and started at once, then torn down by releaseRunnable after 1500
                // ms.
                case MSG_PRELOAD:
                    StepLog.log(TAG, "preload--- " + this);
                    if (player != null) {
                        player.release();
                        player = null;
                    }

                    player = new IjkMediaPlayer();
                    String url = (String) msg.obj;

                    try {
                        player.setStdTime(stdTime);
                        player.setLogEnabled(true);
                        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                        player.setDataSource(url);
                        player.setDisplay(null);
                        player.prepareAsync();
                        player.start();
                        // If setDataSource throws an IOException, this line is skipped and no
                        // teardown is scheduled.
                        mediaHandler.postDelayed(releaseRunnable, 1500);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_RELOAD_URL:
                    ReloadParams params = (ReloadParams) msg.obj;
                    // Without a current player the reload request is dropped.
                    if (player != null) {
                        player.reloadUrl(params.url, params.position);
                    }
                    break;
                case MSG_SET_DISPLAY:
                    if (player != null) {
                        if (msg.obj == null) {
                            StepLog.log(TAG, "set setDisplay null");
                            player.setDisplay(null);
                        } else {
                            SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;
                            StepLog.log(TAG, "set setDisplay :" + surfaceHolder);
                            player.setDisplay(surfaceHolder);
                        }
                    }
                    break;
                case MSG_SET_SURFACE:
                    if (player != null) {
                        if (msg.obj == null) {
                            StepLog.log(TAG, "set surface null--- " + this);
                            player.setSurface(null);
                        } else {
                            Surface surface = (Surface) msg.obj;
                            // A non-null surface that is no longer valid is ignored, leaving the
                            // player's current surface as it was.
                            if (surface.isValid()) {
                                StepLog.log(TAG, "set surface :" + surface);
                                player.setSurface(surface);
                            }
                        }
                    }
                    break;
                case MSG_CHANGE_VIDEO_INDEX:
                    int index = (int) msg.obj;
                    if (player != null) {
                        player.changeVideoIndex(index);
                    }
                    break;
                case MSG_SET_PLAYBACK_RATE:
                    float rate = (float) msg.obj;
                    if (player != null) {
                        player.setPlaybackRate(rate);
                        // The buffer cap scales with speed at or above 1x, truncated to whole
                        // units. For example, 1.5 gives 15 and 2.25 gives 22, while 0.5 keeps the
                        // base value of 10.
                        if (rate >= 1f) {
                            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-duration", (long) (10f * rate));
                        } else {
                            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-duration", 10);
                        }
                    }
                    break;
                case MSG_DESTROY:
                    StepLog.log(TAG, "destroy--- " + this);
                    // Drops every pending message and runnable on this handler, including
                    // releaseRunnable and debugRunnable, before the looper quits.
                    if (mediaHandler != null) {
                        mediaHandler.removeCallbacksAndMessages(null);
                    }
                    if (handlerThread != null) {
                        // quit lets the current message finish; the thread then ends and later
                        // posts are never run.
                        handlerThread.quit();
                    }
                    released = true;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (isDebugMode) {
            handleDebugError(mp);
        }
        mp.start();
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onSeekComplete(mp);
        }
    }

    /**
     * Always returns true, whether or not a listener is attached.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onError(mp, what, extra);
        }
        return true;
    }

    /**
     * Always returns false after forwarding.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onInfo(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read back from the player rather than taken from the width and height
        // arguments. The arguments themselves are forwarded unchanged.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        MediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
        }
    }

    /**
     * Forwards extended info to the separate ext listener and always returns true.
     */
    @Override
    public boolean onInfoExt(IjkMediaPlayer mp, int what, Object extra) {
        MediaPlayerExtListener extListener = getExtListener();
        if (extListener != null) {
            extListener.onInfoExt(mp, what, extra);
        }
        return true;
    }

    /**
     * Delivers a synthetic onError with what -10000 and the configured code to the current
     * listener. It is posted on mediaHandler, so it runs on the handler thread.
     */
    public class DebugRunnable implements Runnable{

        public IMediaPlayer player;
        public int errorCode;

        public DebugRunnable(IMediaPlayer player) {
            this.player = player;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            MediaPlayerListener listener = getListener();
            if (listener != null) {
                listener.onError(player, -10000, errorCode);
            }
        }
    }

    /**
     * Reads the DebugSp preferences on each prepare. When the switch is on and the code is
     * nonzero, a fake error is scheduled 3000 ms later, replacing any pending one. When the switch
     * is off, any pending fake error is cancelled and the runnable is discarded.
     */
    private void handleDebugError(IMediaPlayer player) {

        SpHelper spHelper = new SpHelper("DebugSp");
        boolean enabled = spHelper.getBooleanWithDefault("player_error_switch", false);

        if (enabled) {
            int errorCode = spHelper.getIntWithDefault("player_error_code", 0);
            // A stored code of 0 disables injection even when the switch is on, and leaves any
            // pending runnable in place.
            if (errorCode == 0) {
                return;
            }
            if (debugRunnable == null) {
                debugRunnable = new DebugRunnable(player);
            }
            mediaHandler.removeCallbacks(debugRunnable);
            debugRunnable.setErrorCode(errorCode);
            mediaHandler.postDelayed(debugRunnable, 3000);
        } else {
            if (debugRunnable != null) {
                mediaHandler.removeCallbacks(debugRunnable);
                debugRunnable = null;
            }
        }
    }
}
