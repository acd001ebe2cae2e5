/*
 * Plays a local video chosen elsewhere and lets the user confirm or cancel it. The caller passes a
 * LocalVideoModel through launch or launchForResult. onCreate binds the views in initView, then
 * initVideoFromIntent reads the model, fills the total time, wires the seek bar and hands off to
 * setupPlayer, which starts playback and the progress loop. progressRunnable reposts itself on the
 * main handler every 16 ms to drive the current-time label and the seek bar. The tracking flag,
 * set by the seek bar listener, freezes those updates during a drag. Pressing next returns the
 * model with RESULT_OK, and back returns RESULT_CANCELED.
 */
package com.evmeto.tribe.module.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.utils.VideoUtils;
import com.orhanobut.logger.MasterLog;

public class VideoPreViewActivity extends SoraActivity implements View.OnClickListener {

    public static PatchRedirect patchRedirect61;

    /**
     * Intent extra key under which launch and launchForResult store the model that
     * initVideoFromIntent reads back.
     */
    public static final String VIDEO_MODEL_KEY = "video_model";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * Written by the player listeners and by the play and pause clicks; only STATE_COMPLETED is
     * ever read, in onClick, to rewind before replaying.
     */
    public int playState = STATE_IDLE;

    public VideoView videoView;
    public ImageView playButton;
    public ImageView pauseButton;
    public TextView nextButton;
    public ImageView backButton;
    public TextView currentTimeView;
    public TextView totalTimeView;

    public SeekBar seekBar;

    /**
     * True while the user drags the seek bar; progressRunnable then keeps sampling positions but
     * leaves the label and bar alone so it does not fight the drag.
     */
    public boolean tracking;

    /**
     * Video length from the model, in the same milliseconds as VideoView positions; zero makes
     * progressRunnable hold the bar at 0 instead of dividing by it.
     */
    public long duration;

    public LocalVideoModel videoModel;

    public LinearLayout bottomControlPanel;

    /**
     * There is a single shared instance; posting it twice would run two loops at once, which is
     * why the play click removes it before reposting.
     */
    public final Runnable progressRunnable = new Runnable() {

        public static PatchRedirect patchRedirect;

        // currentPosition and lastPosition hold the last two samples in milliseconds; comparing
        // them detects a position that has stopped moving.
        public long currentPosition;

        public long lastPosition;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5155, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            lastPosition = currentPosition;
            currentPosition = videoView.getCurrentPosition();
            MasterLog.d("currentPosition = " + currentPosition);
            // During a drag the loop reschedules and returns early, so the label keeps the time
            // chosen by onProgressChanged.
            if (tracking) {
                getMainHandler().postDelayed(progressRunnable, 16);
                return;
            }
            // formatSeconds takes whole seconds, so 61500 ms becomes 61 before formatting; the
            // label is only rewritten when the text differs.
            String current = VideoUtils.formatSeconds(currentPosition / 1000);
            if (!TextUtils.equals(current, currentTimeView.getText())) {
                currentTimeView.setText(current);
            }

            if (duration == 0) {
                seekBar.setProgress(0);
            } else {
                // Position no longer advancing close to the end: show the video as finished
                if(lastPosition == currentPosition && (currentPosition * 100 / duration >= 99 || duration-currentPosition<=50))
                {
                    seekBar.setProgress(100);
                    currentTimeView.setText(totalTimeView.getText());
                }else{
                    // Integer percentage in long arithmetic, e.g. 4500 of 10000 ms gives 45.
                    seekBar.setProgress((int) (currentPosition * 100 / duration));
                }
            }
            // Reposting at the end keeps the loop alive until onCompletion or onDestroy removes
            // it.
            getMainHandler().postDelayed(progressRunnable, 16);
        }
    };

    /**
     * Must run after initView, because it writes to totalTimeView, bottomControlPanel and seekBar;
     * the model extra must be present, since it is dereferenced without a check.
     */
    private void initVideoFromIntent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5254, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Intent intent = getIntent();
        videoModel = (LocalVideoModel) intent.getSerializableExtra(VIDEO_MODEL_KEY);
        duration = videoModel.getDuration();
        totalTimeView.setText(VideoUtils.formatDuration(videoModel.getDuration()));
        // Paths ending in exactly "flv" or "FLV" hide the bottom controls; any other path,
        // including other letter cases, shows them.
        if(videoModel.getVideoPath().endsWith("flv") || videoModel.getVideoPath().endsWith("FLV"))
            bottomControlPanel.setVisibility(View.GONE);
        else
            bottomControlPanel.setVisibility(View.VISIBLE);
        setupPlayer(videoModel);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5205, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d("seekBar progress = " + progress);
                if (fromUser) {
                    // The time preview during a drag uses videoView.getDuration(); e.g. 65000 ms
                    // at progress 50 gives 32500 ms, shown as 32 seconds.
                    currentTimeView.setText(VideoUtils.formatSeconds(videoView.getDuration() * progress / 100 / 1000));
                }
                // Any change that reaches 100 shows the play button, whether it comes from a drag,
                // from progressRunnable or from onCompletion.
                if(progress==100)
                    updatePlayPauseButtons(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, patchRedirect, false, 5206, new Class[]{SeekBar.class}, Void.TYPE).isSupport) {
                    return;
                }
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, patchRedirect, false, 5207, new Class[]{SeekBar.class}, Void.TYPE).isSupport) {
                    return;
                }
                tracking = false;
                // The seek target comes from the duration field: 65000 ms at progress 50 seeks to
                // 32500 ms. The buttons then follow whether the view is actually playing.
                videoView.seekTo((int) (duration * seekBar.getProgress() / 100));
                updatePlayPauseButtons(!videoView.isPlaying());
            }
        });
    }

    /**
     * Registers the completion, prepared and error listeners, then starts playback and the
     * progress loop at once, without waiting for onPrepared.
     */
    private void setupPlayer(LocalVideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{videoModel}, this, patchRedirect61, false, 5255, new Class[]{LocalVideoModel.class}, Void.TYPE).isSupport) {
            return;
        }
        videoView.setVideoPath(videoModel.getVideoPath());
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (PatchProxy.proxy(new Object[]{mp}, this, patchRedirect, false, 4978, new Class[]{MediaPlayer.class}, Void.TYPE).isSupport) {
                    return;
                }
                playState = STATE_COMPLETED;
                seekBar.setProgress(100);
                currentTimeView.setText(totalTimeView.getText());
                // Stopping the loop here keeps it from overwriting the finished state; the play
                // click restarts it.
                getMainHandler().removeCallbacks(progressRunnable);
                updatePlayPauseButtons(true);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (PatchProxy.proxy(new Object[]{mp}, this, patchRedirect, false, 4457, new Class[]{MediaPlayer.class}, Void.TYPE).isSupport) {
                    return;
                }
                playState = STATE_PREPARED;
                // Shows the pause button and hides play.
                updatePlayPauseButtons(false);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{mp, new Integer(what), new Integer(extra)}, this, patchRedirect, false, 5007, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                if (result.isSupport) {
                    return (Boolean) result.result;
                }
                playState = STATE_ERROR;
                // The state is recorded, and returning false leaves the error to VideoView's own
                // handling.
                return false;
            }
        });
        videoView.start();
        startProgressUpdates();
    }

    public static void launch(final Activity activity, LocalVideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{activity, videoModel}, null, patchRedirect61, true, 5251, new Class[]{Activity.class, LocalVideoModel.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(activity, VideoPreViewActivity.class);
        intent.putExtra(VIDEO_MODEL_KEY, videoModel);
        activity.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK with the model from the next button, or RESULT_CANCELED from
     * back.
     */
    public static void launchForResult(final Activity activity, LocalVideoModel videoModel,int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, videoModel,new Integer(requestCode)}, null, patchRedirect61, true, 5250, new Class[]{Activity.class, LocalVideoModel.class,Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(activity, VideoPreViewActivity.class);
        intent.putExtra(VIDEO_MODEL_KEY, videoModel);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setupToolBar(int viewId) {

    }

    @Override
    public void bindToolbarViews() {

    }

    /**
     * paused true shows play and hides pause, and false does the opposite; INVISIBLE keeps the
     * layout space of both buttons.
     */
    private void updatePlayPauseButtons(boolean paused) {
        if (PatchProxy.proxy(new Object[]{new Byte(paused ? (byte) 1 : (byte) 0)}, this, patchRedirect61, false, 5260, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        pauseButton.setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
        playButton.setVisibility(paused ? View.VISIBLE : View.INVISIBLE);
    }

    private void startProgressUpdates() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5259, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        MasterLog.d("----videoStart----->>>>>>>");
        updatePlayPauseButtons(false);
        // Uses post rather than postDelayed, so the first sample runs on the next handler pass.
        getMainHandler().post(progressRunnable);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5253, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        nextButton = (TextView) findViewById(R.id.video_preview_next);
        backButton = (ImageView) findViewById(R.id.video_preview_back);
        playButton = (ImageView) findViewById(R.id.play_action_button);
        pauseButton = (ImageView) findViewById(R.id.pause_action_button);
        seekBar = (SeekBar) findViewById(R.id.preview_seek_bar);
        currentTimeView = (TextView) findViewById(R.id.preview_current_time);
        totalTimeView = (TextView) findViewById(R.id.preview_total_time);
        bottomControlPanel = (LinearLayout) findViewById(R.id.bottom_control_panel);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5262, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The result is set before super.onBackPressed finishes the activity, so the launcher sees
        // a cancel; the on-screen back button also reaches here through onClick.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect61, false, 5261, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.video_preview_next) {
            Intent intent = new Intent();
            // This key differs from VIDEO_MODEL_KEY; callers must read "EXTRA_VIDEO_MODEL" from
            // the result intent.
            intent.putExtra("EXTRA_VIDEO_MODEL", videoModel);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.play_action_button) {
            if(playState == STATE_COMPLETED){
                // Rewinds after completion so that play restarts from the beginning instead of the
                // end.
                videoView.seekTo(0);
            }
            videoView.start();
            // Removing the pending runnable before reposting keeps a loop that is still queued
            // from being doubled.
            getMainHandler().removeCallbacks(progressRunnable);
            getMainHandler().postDelayed(progressRunnable, 16);
            updatePlayPauseButtons(false);
            playState = STATE_PLAYING;
        } else if (viewId == R.id.pause_action_button) {
            playState = STATE_PAUSED;
            // Pausing leaves progressRunnable running, and it keeps sampling the unchanged
            // position.
            videoView.pause();
            updatePlayPauseButtons(true);
        } else if (viewId == R.id.video_preview_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect61, false, 5252, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        // On API 19 and above, the root's top padding is set to the status bar height so the
        // content sits below it.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.video_select_root).setPadding(0, DYStatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
        // initView must come first, because initVideoFromIntent uses the views it binds.
        initView();
        initVideoFromIntent();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5258, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // Playback is stopped and the loop is unscheduled, so no further ticks read from the view.
        videoView.stopPlayback();
        getMainHandler().removeCallbacks(progressRunnable);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5256, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect61, false, 5257, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onResume();
    }


}
