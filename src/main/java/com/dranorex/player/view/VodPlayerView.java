/*
 * Hosts a video surface and its overlay controls, forwards the user's input to a presenter, and
 * redraws the controls when the presenter calls back. The upper bar, cover, seekbar and
 * custom-view container are bound when the view is built. The loading, error, memory, mask and two
 * network prompts are inflated from ViewStubs on first use and kept afterwards. Three Runnables
 * posted on this view drive the timed behaviour: the per-second progress refresh, the 3-second
 * auto-hide of the upper bar, and the delayed loading indicator. setPresenter must run before any
 * touch, surface or playback callback, because those paths dereference the presenter without a
 * null check.
 */
package com.dranorex.player.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.player.listener.OnSurfaceAvailableListener;
import com.evmeto.sdk.player.widget.GestureControlView;
import com.evmeto.sdk.player.widget.PlayerView2;
import com.orhanobut.logger.MasterLog;
import com.dranorex.player.R;
import com.dranorex.player.contract.IBaseVodPlayerContract;
import com.dranorex.player.definition.DefinitionInfo;
import com.dranorex.player.definition.DefinitionManager;
import com.dranorex.player.definition.OnDefinitionInfoChangeListener;
import com.dranorex.player.network.NetworkVodCache;
import com.dranorex.player.rate.HorRateViewManager;
import com.dranorex.player.rate.OnRateClickListener;
import com.dranorex.player.rate.RateUtils;
import com.dranorex.player.utils.NetworkUtils;
import com.dranorex.player.utils.TimeFormatUtils;

import java.util.List;

/**
 * Serves as its own listener for clicks, checkboxes, surfaces, gestures, the rate panel and the
 * definition panel, so each handler below is reached by way of one of these interfaces.
 */
public class VodPlayerView extends FrameLayout implements OnSurfaceAvailableListener, IBaseVodPlayerContract.IBaseVodPlayerView, View.OnClickListener,
        PlayerGestureListener, CompoundButton.OnCheckedChangeListener, OnDefinitionInfoChangeListener, OnRateClickListener {

    public static final String TAG = VodPlayerView.class.getSimpleName();
    public static final int DISPLAY_MODE_NONE = 0;
    public static final int DISPLAY_MODE_ONE = 1;
    public static final int DISPLAY_MODE_TWO = 2;

    /**
     * Stays true until the first showLoading call, which shows the loading view after a 1000 ms
     * delay; every later call posts it right away. Clicking play in the error state also clears
     * it.
     */
    public boolean initialShowPending = true;

    public PlayerView2 playerView;

    public View upperView;
    public ImageView playImage;
    public TextView playTimeText;
    public TextView allTimeText;
    public View timeAndSeekbarLayout;
    public SeekBar seekBar;
    public DYImageView coverImage;
    public View coverBackground;
    public ViewGroup customViewLayout;
    public View memoryView;
    public View maskView;
    public View errorView;
    public View loadingView;
    private ObjectAnimator loadingAnimator;
    public View networkVerView;
    public TextView verNetworkContinueText;
    public CheckBox verNetworkWeekCheckBox;
    public ViewGroup customNetworkVerLayout;
    public View networkHorView;
    public TextView horNetworkContinueText;
    public CheckBox horNetworkWeekCheckBox;
    public ImageView fullscreenButton;
    public ImageView lockImage;
    public View unlockLayout;
    public GestureControlView gestureControl;
    public ImageView rateImage;
    public TextView horRateText;
    public TextView definitionText;
    public ViewGroup customNetworkHorLayout;
    public FrameLayout videoTipsLayout;

    public View customView;
    public View secondaryCustomView;

    /**
     * True while the seekbar is being dragged or a horizontal scroll seek is in progress.
     * progressUpdater skips its refresh while this is set, so it cannot overwrite the position the
     * user is choosing.
     */
    public boolean seeking;
    /**
     * Clamped seekbar progress from the latest scroll-seek gesture; seekToTargetProgress turns it
     * into a time when the finger lifts.
     */
    public int seekProgress;
    /**
     * Seekbar progress recorded at touch-down; onSeekScroll adds the finger's offset to this base.
     */
    public int downProgress;
    /**
     * Records that scroll gestures were enabled at lock time, so unlocking re-enables them only in
     * that case.
     */
    public boolean gestureEnabledBeforeLock;
    /**
     * A single flag backing both the vertical and the horizontal checkbox, so a tick made in one
     * prompt is shown again when the other prompt opens.
     */
    public boolean networkWeekChecked;

    /**
     * Created together with definitionManager by initMaskView; both stay null until the mask is
     * first needed.
     */
    public HorRateViewManager rateManager;
    public DefinitionManager definitionManager;
    public IBaseVodPlayerContract.IBaseVodPlayerPresenter presenter;
    public VideoPlayerOnGestureListener gestureListener;
    public VodPlayerDotCallback dotCallback;

    /**
     * Refreshes the time text and the seekbar once, then reschedules itself aligned to the next
     * whole second. It stops rescheduling when playback is not running, a seek is in progress or
     * the duration is 0; after that only another scheduleProgressUpdate call starts it again.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!presenter.isPlaying() || seeking) {
                return;
            }
            int currentTime = presenter.getCurrentPosition();
            int duration = presenter.getDuration();
            if (duration == 0) {
                return;
            }
            if (dotCallback != null) {
                dotCallback.onProgress(currentTime);
            }
            playTimeText.setText(TimeFormatUtils.formatTime(currentTime));
            // Rescheduled before the seekbar is touched, so the next tick is already queued when
            // the bar is redrawn.
            scheduleProgressUpdate(currentTime);
            // Computed in long because current × max can exceed the int range for long videos.
            // Example: current 90000, max 1000, duration 360000 gives 90000000 / 360000 = 250.
            int progress = Long.valueOf((long) currentTime * seekBar.getMax() / duration).intValue();
            seekBar.setProgress(progress);
        }
    };

    /**
     * Posted by scheduleHideControls with a 3000 ms delay, so the upper bar disappears after that
     * much idle time.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            upperView.setVisibility(GONE);
        }
    };

    /**
     * Clears the other overlays before showing the loading view. hideNetworkError reaches
     * resetView, which cancels the previous infinite animator before this run replaces
     * loadingAnimator. hideLoading hides the error view.
     */
    public Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            setFullScreenLayout(false);
            hideNetworkError();
            hideLoading();
            if (loadingView == null) {
                ViewStub settingsViewStub = findViewById(R.id.vod_player_loading_view);
                loadingView = settingsViewStub.inflate();
            }
            loadingView.setVisibility(VISIBLE);
            // The animator is rebuilt on every run because resetView cancels the old one and it is
            // not restarted.
            ImageView imageView = loadingView.findViewById(R.id.iv_play);
            // Pulses the icon from opaque to clear every second until resetView cancels it.
            loadingAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1.0f, 0.0f);
            loadingAnimator.setDuration(1000);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.start();
        }
    };

    /**
     * Delegates to the two-argument constructor, which inflates the layout and binds the views.
     */
    public VodPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the player layout into this FrameLayout, then binds its children; the two steps
     * must run in this order because initViews looks the children up by id.
     */
    public VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vod_player_view, this);
        initViews();
    }

    /**
     * Unlike the other two constructors, this one does not inflate the layout or call initViews,
     * so every view field stays null when the view is built through it.
     */
    public VodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds child views, sets click listeners and installs the touch and seekbar handlers. The
     * upper bar stub is inflated here rather than lazily, because many methods use upperView
     * without a null check.
     */
    private void initViews() {
        playerView = findViewById(R.id.vod_player_view);
        playerView.setOnSurfaceAvailableListener(this);
        playerView.setGestureVisible(true);

        ViewStub viewStub = findViewById(R.id.group_vod_player_upper_view);
        upperView = viewStub.inflate();
        View clickView = findViewById(R.id.play_click_view);
        playImage = findViewById(R.id.vod_player_image_view);
        playImage.setOnClickListener(this);
        playTimeText = findViewById(R.id.play_time);
        allTimeText = findViewById(R.id.all_time);
        timeAndSeekbarLayout = findViewById(R.id.time_and_seekbar_layout);
        seekBar = findViewById(R.id.vod_seekbar);

        lockImage = findViewById(R.id.vod_lock_img);
        lockImage.setOnClickListener(this);
        rateImage = findViewById(R.id.ver_vod_play_rate_img);
        rateImage.setOnClickListener(this);
        horRateText = findViewById(R.id.hor_vod_play_rate_text);
        horRateText.setOnClickListener(this);
        definitionText = findViewById(R.id.vod_definition_text);
        definitionText.setOnClickListener(this);

        unlockLayout = findViewById(R.id.vod_unlock_layout);
        customViewLayout = findViewById(R.id.custom_view_layout);
        coverImage = findViewById(R.id.vod_cover);
        coverBackground = findViewById(R.id.vod_cover_background);

        gestureControl = findViewById(R.id.vod_player_brightness_volume);

        gestureListener = new VideoPlayerOnGestureListener(getContext());
        gestureListener.setGestureListener(this);
        final GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
        // With long press off, a held finger keeps producing scroll events for seeking, volume and
        // brightness instead of ending in a long-press callback.
        gestureDetector.setIsLongpressEnabled(false);
        // Touches are ignored, and passed through by returning false, unless playback is running
        // or paused. A finger lift or cancel that ends a scroll seek commits the target before the
        // detector sees the event.
        clickView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!(presenter.isPlaying() || presenter.isPaused())) {
                    return false;
                }
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && seeking) {
                    // Committed here because the gesture listener gets no separate end-of-scroll
                    // callback; the seeking flag is cleared afterwards so progressUpdater can
                    // resume.
                    seekToTargetProgress();
                    seeking = false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

        setFullScreenLayout(false);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {//用户拖动进度条时，才修改当前时间
                    // The inverse of the progressUpdater formula. Example: duration 360000,
                    // progress 250, max 1000 gives 90000. Only the text changes; the actual seek
                    // waits for onStopTrackingTouch.
                    long newPosition = Long.valueOf((long) presenter.getDuration() * progress / seekBar.getMax());
                    playTimeText.setText(TimeFormatUtils.formatTime(Long.valueOf(newPosition).intValue()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MasterLog.d(TAG, "onStartTrackingTouch");
                // Setting seeking pauses progressUpdater, and cancelling the auto-hide keeps the
                // bar visible for as long as the finger drags.
                seeking = true;
                removeCallbacks(hideControlsTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The target time is derived from the final progress with the same scaling as the
                // drag preview above.
                long newPosition = Long.valueOf((long) presenter.getDuration() * seekBar.getProgress() / seekBar.getMax());
                MasterLog.d(TAG, "onStopTrackingTouch = " + newPosition);
                if (dotCallback != null) {
                    // The position sent to the callback is read before the seek call, so it is the
                    // time the user left.
                    dotCallback.onSeek(String.valueOf(presenter.getCurrentPosition()));
                }
                scheduleHideControls();
                // The computed target is what is handed to presenter.setScaleMode; the same call
                // is used by seekToTargetProgress for scroll seeks.
                presenter.setScaleMode(Long.valueOf(newPosition).intValue());
                // Restarts the refresh that seeking had paused; the delay uses the duration as its
                // phase, and seeking is cleared before the delayed run fires.
                scheduleProgressUpdate(presenter.getDuration());
                seeking = false;
            }
        });

        fullscreenButton = findViewById(R.id.vod_fullscreen_button);
        fullscreenButton.setOnClickListener(this);
        videoTipsLayout = findViewById(R.id.video_tips_view_layout);
    }

    @Override
    public void setVodPlayerDotCallback(VodPlayerDotCallback dotCallback) {
        this.dotCallback = dotCallback;
    }

    /**
     * Surface callbacks go straight to the presenter, so setPresenter must have run before the
     * player surface is created.
     */
    @Override
    public void onSurfaceCreated(Surface surface) {
        presenter.setSurface(surface);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        presenter.setDisplay(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        presenter.setDisplay(holder);
    }

    @Override
    public void resetView() {
        removeCallbacks(showLoadingTask);
        if (loadingView != null) {
            ImageView imageView = loadingView.findViewById(R.id.iv_play);
            Animation animation = imageView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
            }
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void showErrorView() {
        resetView();
        if (errorView == null) {
            initErrorView();
        }
        errorView.setVisibility(VISIBLE);
    }

    @Override
    public void showNetworkError() {
        showLoading();
    }

    @Override
    public void hideErrorView() {
        removeCallbacks(hideControlsTask);
        upperView.setVisibility(VISIBLE);
        seekBar.setEnabled(false);
        playTimeText.setText(TimeFormatUtils.formatTime(0));
    }

    @Override
    public void hideNetworkError() {
        resetView();
    }

    @Override
    public void showCompleteView() {
        resetView();
        coverImage.setVisibility(GONE);
        coverBackground.setVisibility(GONE);
        setCoverVisibility(true);
        allTimeText.setText(TimeFormatUtils.formatTime(presenter.getDuration()));
        playTimeText.setText(TimeFormatUtils.formatTime(0));
        seekBar.setProgress(0);
        setPlayUI(1);//改变当前播放状态
        scheduleProgressUpdate(presenter.getDuration());
    }

    @Override
    public void showMemoryDialog(final boolean isVerFullScreen, final String time, boolean delay) {
        if (memoryView == null) {
            ViewStub viewStub = findViewById(R.id.vod_player_memory_view);
            memoryView = viewStub.inflate();
        }
        memoryView.setVisibility(VISIBLE);
        final View memoryVerLayout = memoryView.findViewById(R.id.vod_player_memory_ver_layout);
        final View memoryHorLayout = memoryView.findViewById(R.id.vod_player_memory_hor_layout);
        ImageView memoryVerClose = memoryView.findViewById(R.id.vod_player_memory_ver_close);
        ImageView memoryHorClose = memoryView.findViewById(R.id.vod_player_memory_hor_close);
        TextView memoryVerDesc = memoryView.findViewById(R.id.vod_player_memory_ver_time);
        TextView memoryHorDesc = memoryView.findViewById(R.id.vod_player_memory_hor_time);
        TextView memoryVerPlay = memoryView.findViewById(R.id.vod_player_memory_ver_play);
        TextView memoryHorPlay = memoryView.findViewById(R.id.vod_player_memory_hor_play);
        memoryVerClose.setOnClickListener(this);
        memoryHorClose.setOnClickListener(this);
        memoryVerPlay.setOnClickListener(this);
        memoryHorPlay.setOnClickListener(this);
        memoryVerDesc.setText("记忆您上次看到" + time);
        memoryHorDesc.setText("记忆您上次看到" + time);
        if (delay) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateAnimation memoryAnim = (TranslateAnimation) AnimationUtils.loadAnimation(
                            getContext(), R.anim.vod_memory_show_anim);
                    memoryVerLayout.startAnimation(memoryAnim);
                    // The same animation instance is started on both layouts, but only the one
                    // made visible next is seen.
                    memoryHorLayout.startAnimation(memoryAnim);
                    if (isVerFullScreen) {
                        memoryVerLayout.setVisibility(VISIBLE);
                        memoryHorLayout.setVisibility(GONE);
                    } else {
                        memoryVerLayout.setVisibility(GONE);
                        memoryHorLayout.setVisibility(VISIBLE);
                    }
                }
            }, 1000);
            // Runs at once, before the delayed Runnable, so neither prompt shows during the first
            // second.
            memoryVerLayout.setVisibility(GONE);
            memoryHorLayout.setVisibility(GONE);
        } else {
            if (isVerFullScreen) {
                memoryVerLayout.setVisibility(VISIBLE);
                memoryHorLayout.setVisibility(GONE);
            } else {
                memoryVerLayout.setVisibility(GONE);
                memoryHorLayout.setVisibility(VISIBLE);
            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadingStart();
            }
        }, 10000);
    }

    @Override
    public void onLoadingStart() {
        if (memoryView == null) {
            return;
        }
        final View verLayout = memoryView.findViewById(R.id.vod_player_memory_ver_layout);
        final View horLayout = memoryView.findViewById(R.id.vod_player_memory_hor_layout);
        AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(),
                R.anim.vod_memory_hide_anim);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verLayout.setVisibility(GONE);
                horLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (verLayout.getVisibility() == VISIBLE) {
            verLayout.startAnimation(alphaAnimation);
        } else if (horLayout.getVisibility() == VISIBLE) {
            horLayout.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void hideLockView() {
        if (networkVerView != null) {
            networkVerView.setVisibility(GONE);
            customNetworkVerLayout.removeAllViews();
        }
        if (networkHorView != null) {
            networkHorView.setVisibility(GONE);
            customNetworkHorLayout.removeAllViews();
        }
        setPlayButtonVisible(!presenter.isFullScreen());
    }

    @Override
    public void hideLoading() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    @Override
    public void addPlayerView(View customView) {
        this.customView = customView;
        setPlayButtonVisible(true);
    }

    @Override
    public void addControlView(View customView) {
        this.secondaryCustomView = customView;
        setPlayButtonVisible(false);
    }

    @Override
    public void setPlayButtonVisible(boolean isHorScreen) {
        if (isFullScreenMode()) {
            return;
        }
        if (isHorScreen && !presenter.isFullScreen()) {
            customViewLayout.removeAllViews();
            if (customView != null) {
                // A child that still has a parent makes addView throw, so the old parent is
                // emptied first; this also removes any sibling views that parent held.
                if (customView.getParent() != null && customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeAllViews();
                }
                customViewLayout.addView(customView);
            }
        } else if (!isHorScreen && presenter.isFullScreen()) {
            customViewLayout.removeAllViews();
            if (secondaryCustomView != null) {
                if (secondaryCustomView.getParent() != null && secondaryCustomView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) secondaryCustomView.getParent()).removeAllViews();
                }
                customViewLayout.addView(secondaryCustomView);
            }
        }
    }

    @Override
    public void setFullScreenLayout(boolean isFull) {
        if (isFull) {
            upperView.setVisibility(VISIBLE);
            scheduleHideControls();
        } else {
            removeCallbacks(hideControlsTask);
            upperView.setVisibility(GONE);
        }
    }

    @Override
    public void setBufferingVisible(boolean visible) {
        fullscreenButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setCoverVisibility(boolean visible) {
        timeAndSeekbarLayout.setVisibility(visible ? VISIBLE : GONE);
        scheduleProgressUpdate(presenter.getDuration());
    }

    @Override
    public void setControlsVisible(boolean visible) {
        gestureListener.setScrollEnabled(visible);
    }

    @Override
    public void setAllPlayTime(String time) {
        if (allTimeText != null) {
            allTimeText.setText(time);
        }
    }

    @Override
    public void hideAll() {
        scheduleHideControls();
    }

    @Override
    public void showCover() {
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
    }

    @Override
    public void resetVideo() {
        playerView.resetVideo();
    }

    @Override
    public void setAspectRatio(int mode) {
        playerView.setAspectRatio(mode);
    }

    @Override
    public void setCoverVisible(boolean visible) {
        if (coverImage != null) {
            coverImage.setVisibility(visible ? VISIBLE : GONE);
        }
        if (coverBackground != null) {
            coverBackground.setVisibility(visible ? VISIBLE : GONE);
        }
        if (!visible) {
            seekBar.setEnabled(true);
        }
    }

    @Override
    public void setLockViewVisible(boolean visible) {
        if (!visible) {
            lockImage.setImageResource(R.drawable.vod_unlocking_img);
            unlockLayout.setVisibility(VISIBLE);
        }
        if (presenter.isCompleted()) {
            lockImage.setVisibility(GONE);
        } else {
            lockImage.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setPlayUI(int state) {
        switch (state) {
            case 0:
                playImage.setImageResource(R.drawable.vod_play);
                break;
            case 1:
                playImage.setImageResource(R.drawable.vod_pause);
                break;
            case 2:
                playImage.setImageResource(R.drawable.vod_reload);
                break;
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        playerView.setVideoSize(width, height);
        // The aspect mode is reset to 0 each time a new size is applied.
        playerView.setAspectRatio(0);
    }

    @Override
    public void setLoadingVisible(boolean fullScreen) {
        gestureControl.hideOperation();
        fullscreenButton.setVisibility(fullScreen ? GONE : VISIBLE);
        definitionText.setVisibility(fullScreen ? VISIBLE : GONE);
        horRateText.setVisibility(fullScreen ? VISIBLE : GONE);
    }

    @Override
    public void setMuteState(boolean muted) {
        rateImage.setVisibility(muted ? VISIBLE : GONE);
    }

    @Override
    public void setPlayingState(boolean isFirst) {
        if (isFirst) {
            if (networkVerView == null) {
                ViewStub viewStub = findViewById(R.id.vod_network_ver_view);
                networkVerView = viewStub.inflate();
                networkVerView.findViewById(R.id.network_continue_layout).setOnClickListener(this);
                customNetworkVerLayout = networkVerView.findViewById(R.id.custom_network_ver_view_layout);
                verNetworkContinueText = networkVerView.findViewById(R.id.ver_network_continue_text);
                verNetworkWeekCheckBox = networkVerView.findViewById(R.id.ver_network_continue_week_checkbox);
                verNetworkWeekCheckBox.setOnCheckedChangeListener(this);
            }
            if (customView != null) {
                if (customView.getParent() != null && customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeAllViews();
                }
                customNetworkVerLayout.addView(customView);
            }
            // setChecked fires onCheckedChanged, which writes the same value back into
            // networkWeekChecked.
            verNetworkWeekCheckBox.setChecked(networkWeekChecked);
            verNetworkContinueText.setText(getNetworkWifiViewText());
            networkVerView.setVisibility(VISIBLE);
            if (networkHorView != null) {
                networkHorView.setVisibility(GONE);
            }
        } else {
            if (networkHorView == null) {
                ViewStub viewStub = findViewById(R.id.vod_network_hor_view);
                networkHorView = viewStub.inflate();
                networkHorView.findViewById(R.id.network_continue_layout).setOnClickListener(this);
                customNetworkHorLayout = networkHorView.findViewById(R.id.custom_network_hor_view_layout);
                horNetworkContinueText = networkHorView.findViewById(R.id.hor_network_continue_text);
                horNetworkWeekCheckBox = networkHorView.findViewById(R.id.hor_network_continue_week_checkbox);
                horNetworkWeekCheckBox.setOnCheckedChangeListener(this);
            }
            if (secondaryCustomView != null) {
                if (secondaryCustomView.getParent() != null && secondaryCustomView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) secondaryCustomView.getParent()).removeAllViews();
                }
                customNetworkHorLayout.addView(secondaryCustomView);
            }
            horNetworkWeekCheckBox.setChecked(networkWeekChecked);
            horNetworkContinueText.setText(getNetworkWifiViewText());
            networkHorView.setVisibility(VISIBLE);
            if (networkVerView != null) {
                networkVerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setProgressSpeed(float speed, boolean showToast) {
        rateImage.setImageResource(RateUtils.getRateIcon(presenter.getPlaybackSpeed()));
        if (showToast) {
            ToastUtils.showMessage(speed + "X");
        }
        if (rateManager != null) {
            rateManager.updateSelectedRate(presenter);
        }
        if (presenter.getPlaybackSpeed() == 1) {
            horRateText.setText("倍速");
        } else {
            horRateText.setText(presenter.getPlaybackSpeed() + "X");
        }
    }

    private void showDefinitionPanel() {
        // The shared mask is created on demand and holds both panels; this shows the definition
        // panel and hides the rate one.
        initMaskView();
        maskView.setVisibility(VISIBLE);
        rateManager.setRateLayoutVisible(false);
        definitionManager.setDefinitionLayoutVisible(true);
    }

    @Override
    public void setDefinitionList(List<DefinitionInfo> list) {
        initMaskView();
        definitionManager.setDefinitionList(list);
    }

    @Override
    public void setPlayState(int state) {
        if (definitionManager != null) {
            definitionManager.setCurrentBitRate(state);
        }
    }

    private void showRatePanel() {
        // Mirrors showDefinitionPanel, and also refreshes the highlighted rate from the presenter
        // before the panel is seen.
        initMaskView();
        maskView.setVisibility(VISIBLE);
        rateManager.setRateLayoutVisible(true);
        rateManager.updateSelectedRate(presenter);
        definitionManager.setDefinitionLayoutVisible(false);
    }

    @Override
    public boolean isQuickPoint() {
        if (memoryView == null) {
            return false;
        }
        View memoryVerLayout = memoryView.findViewById(R.id.vod_player_memory_ver_layout);
        View memoryHorLayout = memoryView.findViewById(R.id.vod_player_memory_hor_layout);
        if (memoryVerLayout.getVisibility() == VISIBLE ||
                memoryHorLayout.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isControlsShowing() {
        if (definitionManager == null || definitionManager.isLayoutHidden()) {
            return true;
        }
        return false;
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        if (timeAndSeekbarLayout != null) {
            timeAndSeekbarLayout.setPadding(left, top, right, bottom);
        }
        if (customViewLayout != null) {
            customViewLayout.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setPresenter(IBaseVodPlayerContract.IBaseVodPlayerPresenter presenter) {
        this.presenter = presenter;
        allTimeText.setText(TimeFormatUtils.formatTime(presenter.getDuration()));
        scheduleProgressUpdate(this.presenter.getCurrentPosition());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
        presenter.setSurfaceTexture(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        presenter.setSurfaceTexture(surfaceTexture);
    }

    @Override
    public boolean isFullScreenMode() {
        if (networkVerView != null && networkVerView.getVisibility() == VISIBLE) {
            return true;
        }
        return networkHorView != null && networkHorView.getVisibility() == VISIBLE;
    }

    @Override
    public void onCompletion() {
        setPlayUI(2);
        setCoverVisibility(false);
        hideErrorView();
        playTimeText.setText(TimeFormatUtils.formatTime(presenter.getDuration()));
        if (dotCallback != null) {
            dotCallback.onComplete();
        }
        unlockControls();
        lockImage.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        if (presenter.isFullScreen()) {
            setLockViewVisible(true);
        }
    }

    public float getPlayerWidth() {
        return getWidth();
    }

    @Override
    public void addTipsView(View view) {
        if (videoTipsLayout != null) {
            videoTipsLayout.addView(view);
        }
    }

    @Override
    public void showLoading() {
        // The first time the loading view is shown with a delay, afterwards right away
        if (initialShowPending) {
            initialShowPending = false;
            scheduleShowLoading();
        } else {
            removeCallbacks(showLoadingTask);
            post(showLoadingTask);
        }
    }

    @Override
    public void onDown(MotionEvent e) {
        downProgress = seekBar.getProgress();
    }

    @Override
    public void onSeekScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        seeking = true;
        float deltaX = e2.getX() - e1.getX();
        setFullScreenLayout(true);
        int newProgress = Math.round(deltaX / getWidth() * seekBar.getMax());
        int max = seekBar.getMax();
        int progress = downProgress + newProgress;
        progress = progress >= 0 ? progress : 0;
        progress = progress <= max ? progress : max;
        long newPosition = Long.valueOf((long) presenter.getDuration() * progress / seekBar.getMax());
        playTimeText.setText(TimeFormatUtils.formatTime(Long.valueOf(newPosition).intValue()));
        seekProgress = (int) progress;
        seekBar.setProgress(seekProgress);
    }

    @Override
    public void onVolumeScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        gestureControl.adjustVolume(distanceY);
    }

    @Override
    public void onBrightnessScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        gestureControl.adjustBrightness(distanceY);
    }

    @Override
    public void onTapScreen(MotionEvent e) {
        if (presenter.isPlaying() || presenter.isPaused()) {
            if (upperView.getVisibility() == VISIBLE) {
                setFullScreenLayout(false);
            } else {
                setFullScreenLayout(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == horNetworkWeekCheckBox || buttonView == verNetworkWeekCheckBox) {
            networkWeekChecked = isChecked;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.vod_player_image_view) {
            if (dotCallback != null) {
                dotCallback.onPlayClick();
            }
            if (presenter.isPaused()) {
                scheduleHideControls();
                scheduleProgressUpdate(presenter.getDuration());
                presenter.start();
            } else if (presenter.isPlaying()) {
                removeCallbacks(hideControlsTask);
                presenter.pause();
            } else if (presenter.isCompleted()) {
                scheduleHideControls();
                scheduleProgressUpdate(presenter.getDuration());
                presenter.reload(false);
            } else if (presenter.isError()) {
                // Makes the next showLoading post the loading view right away instead of after
                // the first-time delay.
                initialShowPending = false;
                presenter.reload(false);
            }
        } else if (viewId == R.id.vod_fullscreen_button) {
            if (dotCallback != null) {
                dotCallback.onFullScreenClick();
            }
            if (!presenter.isFullScreen()) {
                presenter.enterFullScreen();
            } else {
                presenter.exitFullScreen();
            }
        } else if (viewId == R.id.network_continue_layout) {
            // Closing the prompts first lets hideLockView put the custom view back before playback
            // starts; a paused player resumes and any other state continues.
            hideLockView();
            if (presenter.isPaused()) {
                presenter.start();
            } else {
                presenter.continuePlay();
            }
            NetworkVodCache.recordPlayerView();
            // The weekly record is written only when the shared checkbox flag is set.
            if (networkWeekChecked) {
                NetworkVodCache.recordWeekPrompt();
            }
            ToastUtils.showToast("当前使用流量播放");
        } else if (viewId == R.id.vod_player_memory_ver_close || viewId == R.id.vod_player_memory_hor_close) {
            onLoadingStart();
        } else if (viewId == R.id.vod_player_memory_ver_play || viewId == R.id.vod_player_memory_hor_play) {
            // Dismisses the prompt before asking the presenter to jump to the remembered time.
            onLoadingStart();
            presenter.playFromMemory();
        } else if (viewId == R.id.vod_lock_img) {
            // A visible unlock layout means the controls are currently unlocked, so this click
            // locks them, and the reverse.
            if (unlockLayout.getVisibility() == VISIBLE) {
                lockControls();
            } else {
                unlockControls();
            }
        } else if (viewId == R.id.ver_vod_play_rate_img) {
            // Cycles to the speed that RateUtils gives after the current one and asks the
            // presenter for a toast.
            presenter.setPlaybackRate(RateUtils.getNextRate(presenter.getPlaybackSpeed()), true);
        } else if (viewId == R.id.hor_vod_play_rate_text) {
            // Opening a panel hides the upper bar so the two do not overlap.
            showRatePanel();
            setFullScreenLayout(false);
        } else if (viewId == R.id.vod_definition_text) {
            showDefinitionPanel();
            setFullScreenLayout(false);
        } else if (viewId == R.id.vod_player_mask_layout) {
            // Tapping outside the panels closes the mask and brings the upper bar back with its
            // auto-hide.
            maskView.setVisibility(GONE);
            setFullScreenLayout(true);
            if (!presenter.isMuted()) {
                hideErrorView();
            }
        }
    }

    @Override
    public void onRateSelected(float rate) {
        if (rate == presenter.getPlaybackSpeed()) {
            return;
        }
        presenter.setPlaybackRate(rate, true);
        if (rateManager != null) {
            rateManager.updateSelectedRate(presenter);
        }
        maskView.setVisibility(GONE);
        if (!presenter.isMuted()) {
            hideErrorView();
        }
    }

    @Override
    public void onBitRateChanged(int bitRate, final String url) {
        MasterLog.d(TAG, "onBitRateSet = " + bitRate);
        presenter.setUrl(url);
        presenter.setBitRate(bitRate);
        maskView.setVisibility(GONE);
        if (!presenter.isMuted()) {
            hideErrorView();
            setPlayState(bitRate);
        }
    }

    @Override
    public void onUrlSet(String definition, final String url) {
        MasterLog.d(TAG, "onUrlSet = " + definition);
        presenter.setUrl(url);
        presenter.setDefinition(definition);
        maskView.setVisibility(GONE);
        if (!presenter.isMuted()) {
            hideErrorView();
        }
    }

    @Override
    public void setCover(String url) {
        if (coverImage.getVisibility() != VISIBLE) {
            return;
        }
        DYImageLoader.getInstance().loadBitmap(getContext(), url, new DYImageLoader.OnBitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                int screenWidth = DYWindowUtils.getScreenWidth();
                int screenHeight = DYWindowUtils.getScreenHeight();
                if (screenHeight > screenWidth) {
                    screenHeight = screenWidth * 9 / 16;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // A zero dimension would make the ratio divide by zero, so such bitmaps are
                    // dropped.
                    if (height == 0 || width == 0) {
                        return;
                    }
                    float ratio = ((float) width) / height;
                    float realWidth;
                    float realHeight;
                    if (ratio > 16.0f / 9) {
                        realWidth = screenWidth;
                        realHeight = realWidth / ratio;
                    } else {
                        realHeight = screenHeight;
                        realWidth = realHeight * ratio;
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(realWidth), Math.round(realHeight));
                    params.gravity = Gravity.CENTER;
                    coverImage.setLayoutParams(params);
                    coverImage.setDYForeground(new BitmapDrawable(bitmap));
                    coverImage.setVisibility(VISIBLE);
                    coverBackground.setVisibility(VISIBLE);
                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (height == 0 || width == 0) {
                        return;
                    }
                    float ratio = ((float) width) / height;
                    float realWidth;
                    float realHeight;
                    // Wider than the screen fills the width; otherwise the height is filled and
                    // the width follows the ratio.
                    if (ratio > (float) screenWidth / screenHeight) {
                        realWidth = screenWidth;
                        realHeight = realWidth / ratio;
                    } else {
                        realHeight = screenHeight;
                        realWidth = realHeight * ratio;
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(realWidth), Math.round(realHeight));
                    params.gravity = Gravity.CENTER;
                    coverImage.setLayoutParams(params);
                    coverImage.setDYForeground(new BitmapDrawable(bitmap));
                    coverImage.setVisibility(VISIBLE);
                    coverBackground.setVisibility(VISIBLE);
                }
            }

            @Override
            public void error() {
            }

            @Override
            public void complete() {
            }
        });
    }

    /**
     * Converts the stored scroll progress back to a time and hands it to presenter.setScaleMode,
     * like onStopTrackingTouch. The updater is phased on the target so its ticks land on whole
     * seconds of the new position.
     */
    private void seekToTargetProgress() {
        if (presenter != null) {
            long newPosition = Long.valueOf((long) presenter.getDuration() * seekProgress / seekBar.getMax());
            presenter.setScaleMode((int) newPosition);
            scheduleProgressUpdate((int) newPosition);
        }
    }

    /**
     * Hides the unlock layout and disables scroll gestures, remembering whether they were on so
     * unlockControls restores only that case.
     */
    private void lockControls() {
        lockImage.setImageResource(R.drawable.vod_locking_img);
        unlockLayout.setVisibility(GONE);
        if (gestureListener.isScrollEnabled()) {
            gestureEnabledBeforeLock = true;
            gestureListener.setScrollEnabled(false);
        }
        presenter.setLocked(true);
    }

    /**
     * Reverses lockControls; it is safe to call when not locked, since scroll gestures stay as
     * they are unless the lock had turned them off.
     */
    private void unlockControls() {
        unlockLayout.setVisibility(VISIBLE);
        lockImage.setImageResource(R.drawable.vod_unlocking_img);
        if (gestureEnabledBeforeLock) {
            gestureEnabledBeforeLock = false;
            gestureListener.setScrollEnabled(true);
        }
        presenter.setLocked(false);
    }

    /**
     * Removing first keeps a single pending refresh. The delay reaches the next whole second:
     * currentTime 2350 waits 650 ms, and 3000 waits the full 1000.
     */
    private void scheduleProgressUpdate(int currentTime) {
        removeCallbacks(progressUpdater);
        postDelayed(progressUpdater, 1000 - (currentTime % 1000));
    }

    /**
     * Rearming replaces any earlier countdown, so each interaction restarts the full 3000 ms.
     */
    private void scheduleHideControls() {
        removeCallbacks(hideControlsTask);
        postDelayed(hideControlsTask, 3000);
    }

    /**
     * Used only for the first showLoading call.
     */
    private void scheduleShowLoading() {
        removeCallbacks(showLoadingTask);
        postDelayed(showLoadingTask, 1000);
    }

    /**
     * The error view is made clickable so touches on it do not reach the player controls beneath.
     * Its reload passes true, while the play-button reloads in onClick pass false.
     */
    private void initErrorView() {
        ViewStub viewStub = findViewById(R.id.vod_error_view);
        errorView = viewStub.inflate();
        errorView.setClickable(true);
        TextView reloadText = errorView.findViewById(R.id.dy_player_load_fail_reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.reload(true);
            }
        });
    }

    /**
     * Inflates the mask once and starts it hidden; later calls do nothing. The rate manager binds
     * to the mask with this view as its listener, and the definition manager also drives
     * definitionText.
     */
    private void initMaskView() {
        if (maskView == null) {
            ViewStub viewStub = findViewById(R.id.vod_player_mask_view);
            maskView = viewStub.inflate();
            maskView.setVisibility(GONE);
            View maskLayout = findViewById(R.id.vod_player_mask_layout);
            maskLayout.setOnClickListener(this);

            rateManager = new HorRateViewManager();
            rateManager.bind(maskView, this);

            ViewGroup definitionLayout = maskView.findViewById(R.id.hor_vod_player_definition_layout);
            definitionManager = new DefinitionManager(definitionLayout, definitionText);
            definitionManager.setListener(this);
        }
    }

    /**
     * Without a nonzero buffered value and a nonzero duration, the generic data warning is
     * returned. Otherwise the buffered value is scaled by the fraction still to play and
     * formatted.
     */
    private String getNetworkWifiViewText() {
        long bufferedTime = presenter.getBufferedPosition();
        String allSize = "正在使用非WiFi网络，播放将产生流量费用";
        if (bufferedTime != 0 && presenter.getDuration() != 0) {
            // Example: buffered 20000000, duration 600000, current 150000 gives 20000000 × 450000
            // / 600000 = 15000000. Multiplying before dividing in long keeps the fraction exact
            // enough and within range.
            long size = bufferedTime * (presenter.getDuration() - presenter.getCurrentPosition()) / presenter.getDuration();
            String sizeDes = NetworkUtils.formatSize(size);
            allSize = "正在使用非WiFi网络，播放完预计消耗" + sizeDes + "流量";
        }
        return allSize;
    }

}
