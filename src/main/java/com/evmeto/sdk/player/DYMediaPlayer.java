/*
 * Wraps a MediaPlayerManager in a state machine with two fields: state records what the underlying
 * player has reached, and targetState records what the caller last asked for, so requests made too
 * early are kept and acted on later. Callers set options through the setters, then openVideo or
 * openAudio builds MediaParams and calls manager.prepare. The manager reports back through the
 * callback methods near the end, which update state and forward to the single external listener. A
 * null URL leaves targetState at STATE_PENDING_OPEN, and the next setDisplay, setSurface or
 * setSurfaceTexture calls openVideo again with the stored url. Non-default player types are kept
 * one per type in the static instances map.
 */
package com.evmeto.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.wifi.WifiManager;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.sdk.player.listener.MediaPlayerExtListener;
import com.evmeto.sdk.player.listener.MediaPlayerListener;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.PlayerQoS;

public class DYMediaPlayer implements MediaPlayerListener, MediaPlayerExtListener {

    public final static String TAG = "DYMediaPlayer";
    /**
     * Values shared by state and targetState; STATE_PENDING_OPEN marks an open that is waiting,
     * and openAudio also puts it in state briefly before prepare.
     */
    public final static int STATE_ERROR = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_OPENING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_COMPLETED = 5;
    public final static int STATE_PENDING_OPEN = 6;

    public String url;
    public String userAgent;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public SurfaceHolder surfaceHolder;
    public WifiManager.WifiLock wifiLock;
    public MediaPlayerManager manager;
    public PlayerType playerType;

    /**
     * Holds one player per non-default PlayerType: the constructor adds each new non-default
     * player and destroy removes its type's entry, while default-type players are never added
     * here.
     */
    public static Map<PlayerType, DYMediaPlayer> instances = new HashMap<>();

    //----------------params--------------------
    public int bufferSize;
    public int mediaParam;
    public int videoWidth;
    public int videoHeight;

    /**
     * Passed with mediaParam into MediaParams; isMediaModeSet counts only the value 1 as set, and
     * both stopPlayback and destroy reset it to 0.
     */
    public int mediaMode;

    //-------------state--------------------
    public boolean reuseSurface; //是否复用surface
    public boolean released;
    public boolean fastStart;
    public boolean videoEnabled = true;
    public boolean autoPlay = true;
    public boolean muted;
    public float playbackSpeed = 1f;
    public boolean buffering;
    public boolean audioOnly;
    public boolean looping;
    /**
     * state follows the underlying player as calls and callbacks move it, while targetState keeps
     * the caller's last request for onPrepared and the surface setters to act on.
     */
    public int state = STATE_IDLE;
    public int targetState = STATE_IDLE;

    /**
     * A seek asked for before playback state is held here and issued in onPrepared; 0 means
     * nothing pending, so a pending seek to exactly 0 is not replayed.
     */
    public long seekPosition;
    /**
     * Filled by getDuration with the last duration read, or -1 when not in playback state.
     */
    public long lastPosition;
    public long openTime;

    public SparseArray<OnInfoExtListener> infoExtListeners;
    public MediaPlayerListener listener;

    public DYMediaPlayer() {
        this(PlayerType.PLAYER_DEFAULT);
    }

    /**
     * The field is nulled after release so a later acquireWifiLock creates a new lock instead of
     * reusing this one.
     */
    private void releaseWifiLock() {
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Creates and acquires the lock only when none is held; if the system returns no WifiManager,
     * the field stays null.
     */
    private void acquireWifiLock() {
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) DYEnvConfig.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
                wifiLock.acquire();
            }
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isOpening() {
        return state == STATE_OPENING;
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    /**
     * Needs an underlying player in the manager; PREPARED, PLAYING, PAUSED, COMPLETED and
     * PENDING_OPEN all count as playback state, while ERROR, IDLE and OPENING do not.
     */
    public boolean isInPlaybackState() {
        return manager.hasPlayer() &&
                (state != STATE_ERROR &&
                        state != STATE_IDLE &&
                        state != STATE_OPENING);
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isMediaModeSet() {
        return mediaMode == 1;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isManagerPlaying() {
        return manager.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) manager.getCurrentPosition() : 0;
    }

    /**
     * A negative playable duration from the manager is clamped to 0 before the cast to int.
     */
    public int getBufferedPosition() {
        long bufferedDuration = manager.getPlayableDuration();
        return (int) (bufferedDuration < 0 ? 0 : bufferedDuration);
    }

    /**
     * Also stores the result in lastPosition: the manager's duration while in playback state,
     * otherwise -1 for both the field and the return value.
     */
    public int getDuration() {
        long duration;
        if (isInPlaybackState()) {
            duration = manager.getDuration();
            lastPosition = duration;
        } else {
            duration = lastPosition = -1;
        }
        return (int) duration;
    }

    public Size getVideoSize() {
        return new Size(videoWidth, videoHeight);
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null when there is no manager.
     */
    public PlayerQoS getQoS() {
        return manager != null ? manager.getCurrentPlayerQoS() : null;
    }

    /**
     * Unlike openVideo, this attaches no surface and leaves targetState unchanged for a non-null
     * URL; state passes through STATE_PENDING_OPEN to STATE_OPENING around prepare.
     */
    public void openAudio(String url) {
        StepLog.log(TAG, "openAudio url : " + url + "   " + this);
        if (url == null) {
            targetState = STATE_PENDING_OPEN;
            return;
        }
        this.url = url;
        state = STATE_PENDING_OPEN;
        audioOnly = true;

        MediaParams mediaParams = new MediaParams.Builder()
                .url(url)
                .videoEnabled(false)
                .audioOnly(true)
                .build();
        manager.prepare(mediaParams);
        state = STATE_OPENING;
    }

    /**
     * 标记是复用 Surface
     */
    public void markReuseSurface() {
        // Only affects the next openVideo request, and stopPlayback clears it again.
        reuseSurface = true;
    }

    /**
     * openVideo by url
     */
    public void openVideo(String url) {
        StepLog.log(TAG, "openVideo url : " + url + "   " + this);
        // A null URL only marks the open as pending and keeps the previous url field, which the
        // next surface setter passes back in.
        if (url == null) {
            targetState = STATE_PENDING_OPEN;
            return;
        }
        this.url = url;
        StepLog.log(TAG, "openVideo succeed ---" + this + "  mSurfaceHolder :" + surfaceHolder);
        // Read by onPrepared to log how long preparation took.
        openTime = System.currentTimeMillis();
        audioOnly = false;

        // Every option collected by the setters is copied into the request here, so setters take
        // effect on an open only when called before it; hardware decoding is always requested.
        MediaParams mediaParams = new MediaParams.Builder()
                .url(url)
                .videoEnabled(videoEnabled)
                .audioOnly(false)
                .hardwareDecode(true)
                .autoFastPlay(fastStart)
                .autoPlay(autoPlay)
                .bufferSize(bufferSize)
                .reuseSurface(reuseSurface)
                .userAgent(userAgent)
                .mediaMode(mediaMode, mediaParam)
                .playbackRate(playbackSpeed)
                .build();

        manager.prepare(mediaParams);
        // A Surface takes priority over a SurfaceHolder; if neither is set, preparation goes ahead
        // without output and a later setter attaches one.
        if (surface != null) {
            manager.setSurface(surface);
        } else if (surfaceHolder != null) {
            manager.setDisplay(surfaceHolder);
        }
        state = STATE_OPENING;
        // targetState becomes PREPARED, not PLAYING; onPrepared then sets PLAYING itself and calls
        // start.
        targetState = STATE_PREPARED;
    }

    /**
     * play
     */
    public void start() {
        // Before playback state only targetState is recorded; onPrepared calls start once
        // preparation finishes, so playback still begins.
        if (isInPlaybackState()) {
            manager.start();
            state = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // State changes only if the manager reports that it is playing, so pausing a prepared or
        // completed player leaves state as it was while targetState still becomes PAUSED.
        if (isInPlaybackState()) {
            if (manager.isPlaying()) {
                manager.pause();
                state = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Reloads the new URL at msec only while in playback state; otherwise neither the url field
     * nor state changes, only targetState.
     */
    public void openAt(String url, long msec) {
        if (isInPlaybackState()) {
            this.url = url;
            manager.reloadUrl(url, msec);
            state = STATE_OPENING;
        }
        targetState = STATE_PREPARED;
    }

    public void seekTo(long msec) {
        MasterLog.v(TAG, "seekTo : " + msec + " --- " + this);
        if (isInPlaybackState()) {
            long duration = manager.getDuration();
            // Clamps to the manager's duration, for example seekTo(90000) on a 60000 ms stream
            // seeks to 60000, and any pending seek is cleared once one is issued.
            if (msec > duration) {
                msec = duration;
            }
            manager.seekTo(msec);
            seekPosition = 0;
        } else {
            seekPosition = msec;
        }
    }

    /**
     * Puts every option that openVideo copies back to its default for the next open; surfaces,
     * listener, videoEnabled, looping, audioOnly and seekPosition are kept.
     */
    public void stopPlayback() {
        StepLog.log(TAG, "stopPlayback----" + this);
        manager.stop();
        state = STATE_IDLE;
        targetState = STATE_IDLE;
        buffering = false;
        fastStart = false;
        muted = false;
        autoPlay = true;
        bufferSize = 0;
        mediaParam = 0;
        reuseSurface = false;
        url = null;
        userAgent = null;
        playbackSpeed = 1.0f;
        lastPosition = -1;
        mediaMode = 0;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDisplay(SurfaceHolder holder) {
        StepLog.log(TAG, "setDisplay ---" + holder + " currentState :" + state);
        if (null != holder) {
            surfaceHolder = holder;
        } else {
            surfaceHolder = null;
        }
        // With an open pending, openVideo attaches the holder itself; otherwise the holder, which
        // may be null, goes straight to the manager.
        if (targetState == STATE_PENDING_OPEN) {
            openVideo(url);
        } else {
            manager.setDisplay(surfaceHolder);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (targetState == STATE_PENDING_OPEN) {
            openVideo(url);
        } else {
            manager.setSurface(surface);
        }
    }

    /**
     * Builds a Surface from the texture and keeps it while the same texture is passed again; a
     * different texture releases the old Surface first, and null clears both fields.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (null != surfaceTexture) {
            if (surfaceTexture != this.surfaceTexture) {
                this.surfaceTexture = surfaceTexture;
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
            }
            if (null == surface) {
                surface = new Surface(surfaceTexture);
            }
        } else {
            surface = null;
            this.surfaceTexture = null;
        }

        if (targetState == STATE_PENDING_OPEN) {
            openVideo(url);
        } else {
            manager.setSurface(surface);
        }
    }

    /**
     * Clears the manager's surface and drops all three stored outputs, so the next open starts
     * without a display until a setter supplies one.
     */
    public void clearSurface() {
        if (MasterLog.isDebug()) {
            MasterLog.d(TAG, "clearSurface(): " + this);
        }
        manager.clearSurface();
        surface = null;
        surfaceHolder = null;
        surfaceTexture = null;
    }

    public void setAudioSession(int index) {
        // Forwards index to manager.changeVideoIndex only in playback state; otherwise the call
        // has no effect.
        if (isInPlaybackState()) {
            manager.changeVideoIndex(index);
        }
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        // Stored for the next openVideo and applied at once if the manager already has a player.
        this.playbackSpeed = playbackSpeed;
        if (manager.hasPlayer()) {
            manager.setPlaybackRate(playbackSpeed);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMediaMode(int mode, int param) {
        mediaMode = mode;
        mediaParam = param;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /**
     * Unlike setMute, this does not update muted and does nothing until the manager has a player.
     */
    public void setSilent(boolean mute) {
        if (manager.hasPlayer()) {
            manager.setMute(mute);
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        manager.setMute(muted);
    }

    public void setFastStart(boolean fastStart) {
        this.fastStart = fastStart;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Maps the flag onto manager.enableAdvTimeStamp; it does nothing when there is no manager.
     */
    public void setInterruptible(boolean interruptible) {
        if (manager != null) {
            manager.enableAdvTimeStamp(interruptible);
        }
    }

    /**
     * Each notify method forwards to the external listener and does nothing when it is null, as it
     * is after destroy.
     */
    public void notifyBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * Only calls manager.enableCaptureCache; the manager is neither stopped nor destroyed here.
     */
    public void releaseManager(){
        if (manager !=null){
            manager.enableCaptureCache();
        }
    }

    public void notifyCompletion(IMediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    public void notifyError(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(mp, what, extra);
        }
    }

    public void notifyInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(mp, what, extra);
        }
    }

    public void notifyPrepared(IMediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    public void notifySeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(mp);
        }
    }

    public void notifyVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }

    public void destroy() {
        StepLog.log(TAG, "destroy ---" + this);
        // Listeners are dropped first, so no callback raised while the manager stops reaches them;
        // then the manager is stopped and destroyed and this type's entry is removed from
        // instances.
        listener = null;
        if (infoExtListeners != null) {
            infoExtListeners.clear();
            infoExtListeners = null;
        }
        manager.stop();
        manager.destroy();
        instances.remove(getPlayerType());
        mediaMode = 0;
        released = false;
    }

    /**
     * 返回该类型已缓存的播放器，没有则新建
     */
    public static DYMediaPlayer getPlayer(PlayerType playerType) {
        // Only non-default types are found in the map, so PLAYER_DEFAULT gives a new player on
        // every call; a new non-default player adds itself to the map in its constructor.
        DYMediaPlayer player = instances.get(playerType);
        if (player == null) {
            player = new DYMediaPlayer(playerType);
        }
        return player;
    }

    public DYMediaPlayer(PlayerType playerType) {
        // Each player owns a new manager and receives both its normal and extended callbacks.
        MediaPlayerManager manager = MediaPlayerManager.newInstance();
        manager.setListener(this);
        manager.setExtListener(this);
        if (playerType != PlayerType.PLAYER_DEFAULT) {
            StepLog.log(TAG, "DYMediaPlayer new Player type : " + playerType + " --- " + this);
            // Any existing player of the same non-default type is destroyed before this one takes
            // its slot in instances.
            DYMediaPlayer player = instances.get(playerType);
            if (player != null) {
                player.destroy();
            }
            instances.put(playerType,this);
        } else {
            StepLog.log(TAG, "DYMediaPlayer new Default Player ----" + this);
        }
        this.playerType = playerType;
        this.manager = manager;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        StepLog.log(TAG, "onPrepared");
        StepLog.step(TAG, StepLog.STATE.SUCCESS, "consume time for Prepared is " + (System.currentTimeMillis() - openTime));
        state = STATE_PREPARED;
        // A seek asked for before preparation is issued first, then targetState is set to PLAYING
        // and start is called, so playback begins before the listener hears of preparation.
        if (seekPosition != 0) {
            seekTo(seekPosition);
        }
        targetState = STATE_PLAYING;
        start();
        notifyPrepared(mp);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        MasterLog.d(TAG, String.format(Locale.getDefault(),
                "onVideoSizeChanged: (%dx%d)", width, height));
        // These values are what getVideoSize returns; stopPlayback does not reset them.
        videoWidth = width;
        videoHeight = height;
        notifyVideoSizeChanged(mp, width, height, sar_num, sar_den);
    }

    @Override
    public void onInfoExt(IjkMediaPlayer mp, int what, Object extra) {
        // Dispatches to the listener registered under the same code in infoExtListeners; codes
        // with no listener are ignored.
        if (infoExtListeners != null && infoExtListeners.get(what) != null) {
            infoExtListeners.get(what).onExtInfo(what, extra);
        }
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
        if (what != 600) {
            StepLog.log(TAG, "onInfo what:" + what + " --- extra:" + extra);
        }
        switch (what) {
            // Buffering start and end bracket a buffering period, so isBuffering() follows them.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                buffering = true;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                buffering = false;
                break;
            default:
                break;
        }
        notifyInfo(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        StepLog.log(TAG, "onBufferingUpdate percent :" + percent);
        notifyBufferingUpdate(mp, percent);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        StepLog.log(TAG, "onSeekComplete ");
        notifySeekComplete(mp);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        StepLog.log(TAG, "onCompletion duration: " + mp.getDuration());
        // COMPLETED still counts as playback state, so a later start() calls manager.start() again.
        state = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
        notifyCompletion(mp);
    }

    @Override
    public void onError(IMediaPlayer mp, int what, int extra) {
        StepLog.log(TAG, "onError what:" + what + " --- extra:" + extra);
        // Only error code -10000 moves the player to STATE_ERROR; other codes are forwarded while
        // state stays unchanged.
        if (what == -10000) {
            state = STATE_ERROR;
            targetState = STATE_ERROR;
        }
        notifyError(mp, what, extra);
    }

    @Override
    public void onExtMessage(String msg) {

    }

    /**
     * Registered in infoExtListeners under an info code and called from onInfoExt with the extra
     * object as passed in.
     */
    public interface OnInfoExtListener {
        void onExtInfo(int what, Object extra);
    }
}
