/*
 * Declares the presenter and view halves of an MVP contract for on-demand video playback. The
 * presenter takes the player and control views, a drawing target, a BaseVideoBean or URL and an
 * OrientationDetector, issues playback commands and answers state queries. The view, an MvpView,
 * hosts those views and shows cover, loading, error, lock, tips and completion UI on request.
 * setPresenter on the view is the link from view to presenter; no order of calls is fixed by these
 * interfaces.
 */
package com.dranorex.player.contract;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.module.base.mvp.MvpView;
import com.dranorex.player.bean.BaseVideoBean;
import com.dranorex.player.common.OrientationDetector;
import com.dranorex.player.definition.DefinitionInfo;
import com.dranorex.player.view.VodPlayerDotCallback;

import java.util.List;

/**
 * @Desc: 基础点播视频播放契约层 继承该契约自定义自己的创建和使用方式，扩展指定业务
 */
public interface IBaseVodPlayerContract {
    /**
     * Interface fields are implicitly public static final, so this one and the patchRedirect
     * fields of the nested interfaces are constants that are always null.
     */
    PatchRedirect patchRedirect = null;

    /**
     * An implementation has to provide every method here. Three ways to pass a drawing target are
     * declared: a SurfaceHolder, a Surface and a SurfaceTexture.
     */
    interface IBaseVodPlayerPresenter {
        PatchRedirect patchRedirect9 = null;

        void bindPlayerView(View videoView);

        void start();

        void retry();

        void enterFullScreen();

        void switchUrl(String url);

        void pause();

        void setBitRate(int bitRate);

        void continuePlay();

        void reset();

        void playFromMemory();

        boolean isPrepared();

        boolean isPlaying();

        boolean isPaused();

        boolean isSeekEnabled();

        boolean isCompleted();

        /**
         * Both duration and position come back as int, while getBufferedPosition returns long.
         */
        int getDuration();

        int getCurrentPosition();

        void setDisplay(SurfaceHolder display);

        void setSurface(Surface surface);

        void onVideoSizeChanged(int width, int height);

        void onSeekComplete();

        int getBufferPercent();

        long getBufferedPosition();

        void setSurfaceTexture(SurfaceTexture surfaceTexture);

        void bindControlView(View controlView);

        void hideControls();

        void onCompletion();

        boolean isError();

        boolean isSeeking();

        void exitFullScreen();

        void setFullScreen(boolean fullScreen);

        boolean isFullScreen();

        void setDefinition(String definition);

        void setVideoBean(BaseVideoBean bean);

        void setUrl(String url);

        void setLocked(boolean locked);

        boolean isMuted();

        /**
         * Besides the speed, takes a flag named smoothPitch; getPlaybackSpeed reads the speed
         * back.
         */
        void setPlaybackRate(float rate, boolean smoothPitch);

        void reload(boolean reload);

        void setOrientationDetector(OrientationDetector orientationDetector);

        void removeOrientationDetector(OrientationDetector orientationDetector);

        void attachControlView(View controlView);

        float getPlaybackSpeed();

        void setScaleMode(int scaleMode);
    }

    /**
     * Extends MvpView, so anything passed to setPresenter receives this view through the MvpView
     * type.
     */
    interface IBaseVodPlayerView extends MvpView {
        PatchRedirect patchRedirect = null;

        void setDefinitionList(List<DefinitionInfo> definitionList);

        void setPresenter(IBaseVodPlayerPresenter presenter);

        void setCover(String cover);

        void addPlayerView(View playerView);

        void addControlView(View controlView);

        boolean isControlsShowing();

        void showErrorView();

        void showLoading();

        void hideLoading();

        void onLoadingStart();

        void hideAll();

        void resetView();

        /**
         * Takes the VodPlayerDotCallback that the view reports to; its contract lives in that
         * interface.
         */
        void setVodPlayerDotCallback(VodPlayerDotCallback vodPlayerDotCallback);

        boolean isFullScreenMode();

        void setFullScreenLayout(boolean status);

        void setControlsVisible(boolean visible);

        void setLockViewVisible(boolean visible);

        void setPlayState(int playState);

        void setPlayingState(boolean isPlaying);

        void setBufferingVisible(boolean visible);

        void setMuteState(boolean muted);

        void setPlayUI(int playUI);

        boolean isQuickPoint();

        void onPrepared();

        void hideLockView();

        void onCompletion();

        void addTipsView(View view);

        void setMargins(int left, int right, int top, int bottom);

        void setVideoSize(int videoWidth, int videoHeight);

        void setAspectRatio(int aspectRatio);

        void setCoverVisible(boolean visible);

        void setLoadingVisible(boolean visible);

        void showCover();

        void resetVideo();

        void setCoverVisibility(boolean visible);

        void showCompleteView();

        void showNetworkError();

        void hideNetworkError();

        void hideErrorView();

        /**
         * Takes the same showSetting flag that TribePermissionUtils.showPermissionDialog uses,
         * plus a message and a boolean named onFinished.
         */
        void showMemoryDialog(boolean showSetting, String finishMessage, boolean onFinished);

        void setProgressSpeed(float progressSpeed, boolean duration);

        void setPlayButtonVisible(boolean visible);

        void setAllPlayTime(String allPlayTime);
    }
}
