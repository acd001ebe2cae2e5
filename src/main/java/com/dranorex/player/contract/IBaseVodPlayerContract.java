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
     * Fields declared in an interface are static and final, so these patchRedirect constants
     * always stay null.
     */
    PatchRedirect patchRedirect = null;

    /**
     * Presenter side: it holds playback state and drives the player, and its view reflects that
     * through IBaseVodPlayerView.
     */
    interface IBaseVodPlayerPresenter {
        PatchRedirect patchRedirect9 = null;

        void bindPlayerView(View videoView);

        void start();

        void retry();

        void prepare();

        void switchUrl(String url);

        void pause();

        void seekTo(int position);

        void stop();

        void reset();

        void release();

        boolean isPrepared();

        boolean isPlaying();

        boolean isLive();

        boolean isSeekEnabled();

        boolean isCompleted();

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

        boolean isLoading();

        boolean isSeeking();

        void toggleOrientation();

        void setFullScreen(boolean fullScreen);

        boolean isFullScreen();

        void setCoverUrl(String coverUrl);

        void setVideoBean(BaseVideoBean bean);

        void setTitle(String title);

        void setMuted(boolean mute);

        boolean isMuted();

        void setPlaybackRate(float rate, boolean smoothPitch);

        void setLocked(boolean isLocked);

        void setOrientationDetector(OrientationDetector orientationDetector);

        void removeOrientationDetector(OrientationDetector orientationDetector);

        void bindRenderView(View videoView);

        float getPlaybackSpeed();

        void setScaleMode(int scaleMode);
    }

    /**
     * View side of the contract: it is handed its presenter through setPresenter and shows the
     * state the presenter pushes to it.
     */
    interface IBaseVodPlayerView extends MvpView {
        PatchRedirect patchRedirect = null;

        void setDefinitionList(List<DefinitionInfo> definitionList);

        void setPresenter(IBaseVodPlayerPresenter presenter);

        void showErrorMessage(String error);

        void addPlayerView(View playerView);

        void addControlView(View controlView);

        boolean isControlsShowing();

        void showComplete();

        void showLoading();

        void hideLoading();

        void onLoadingStart();

        void hideAll();

        void resetView();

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

        boolean isLocked();

        void onPrepared();

        void hideLockView();

        void onCompletion();

        void addView(View view);

        /**
         * The argument order is left, right, top, bottom, not the left, top, right, bottom order
         * of Android's own margin setters.
         */
        void setMargins(int left, int right, int top, int bottom);

        void setVideoSize(int videoWidth, int videoHeight);

        void setAspectRatio(int aspectRatio);

        void setCoverVisible(boolean visible);

        void setLoadingVisible(boolean visible);

        void showCover();

        void hideCover();

        void setCoverVisibility(boolean visible);

        void showFinishView();

        void showNetworkError();

        void hideNetworkError();

        void hideErrorView();

        void showDialog(boolean showSetting, String finishMessage, boolean onFinished);

        void setProgressSpeed(float progressSpeed, boolean duration);

        void setPlayButtonVisible(boolean visible);

        void setAllPlayTime(String allPlayTime);
    }
}
