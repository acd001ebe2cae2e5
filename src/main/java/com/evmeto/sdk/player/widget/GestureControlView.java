/*
 * Shows a centered overlay for screen brightness or media volume while the user swipes, and
 * applies the change. Callers pass swipe distances to adjustBrightness or adjustVolume. These
 * methods accumulate the distance until it reaches a step, then change the window brightness or
 * the STREAM_MUSIC volume and post a show message to the handler. onMessage draws the icon and
 * percentage and schedules a hide 1500 ms later, so the overlay disappears shortly after the last
 * change. The context must be an Activity, because both the handler setup and the brightness calls
 * cast it.
 */
package com.evmeto.sdk.player.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.player.R;

public class GestureControlView extends LinearLayout implements DYIMagicHandler, DYMagicHandler.MessageListener {
    public static PatchRedirect patchRedirect;

    /**
     * A swipe across 80% of the view height covers the full range: brightness 0 to 1, or volume 0
     * to the stream maximum.
     */
    public static final float SWIPE_RATIO = 0.8F;

    public static final int MSG_SHOW_BRIGHTNESS = 3;
    public static final int MSG_SHOW_VOLUME = 4;
    public static final int MSG_HIDE_OVERLAY = 6;

    public DYMagicHandler handler;

    public boolean brightnessEnabled = true;
    public boolean volumeEnabled = true;

    public AudioManager audioManager;
    /**
     * Replaced with the device reading on every applied step, so the initial -1 is never used as a
     * base.
     */
    public float lastBrightness = -1;
    /**
     * Pending brightness change as a fraction of the 0..1 range, carried across calls until its
     * magnitude reaches 0.01.
     */
    public float brightnessDelta; // 亮度调节delta
    /**
     * Pending volume swipe in raw pixels, not yet turned into volume steps; kept between calls
     * until it covers one step.
     */
    public float volumeDelta = 0;
    public LinearLayout operationLayout; // 亮度/音量的浮层布局

    public GestureControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        setGravity(Gravity.CENTER);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The handler is created before inflation; initView must run after inflate because it
        // looks up the overlay inside the inflated layout.
        initHandler();
        inflate(context, R.layout.dy_player_volume_brightness_view, this);

        initView();
    }

    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 484, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        // Casts the context to Activity, so building this view with any other kind of context
        // throws ClassCastException.
        handler =
                DYMagicHandlerFactory.create((Activity) getContext(), this);
        handler.setMessageListener(this);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 482, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        operationLayout = findViewById(R.id.dy_brightness_volume_layout);
        operationLayout.setVisibility(GONE);
    }

    private void showVolume(int current, int total) {
        if (PatchProxy.proxy(new Object[]{new Integer(current), new Integer(total)}, this, patchRedirect, false, 486, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        operationLayout.setVisibility(VISIBLE);

        // 音量的图标 按背景区分
        ImageView imageView =
                operationLayout.findViewById(R.id.videoview_operation_bg);
        // The tag remembers the drawable id last set on the icon, so the image is reloaded only
        // when switching between the mute and volume icons.
        Integer tag =
                (Integer) imageView.getTag(R.id.videoview_operation_bg);
        // Volume 0 shows the mute icon; any other level shows the volume icon.
        if (current == 0) {
            if (tag == null || tag != R.drawable.mute) {
                imageView.setImageResource(R.drawable.mute);
                imageView.setTag(R.id.videoview_operation_bg, R.drawable.mute);
            }
        } else if ((tag == null || tag != R.drawable.vol)) {
            imageView.setImageResource(R.drawable.vol);
            imageView.setTag(R.id.videoview_operation_bg, R.drawable.vol);
        }

        TextView textView = findViewById(R.id.videoview_info);
        // Integer percentage of total, e.g. 7 of 15 gives 700 / 15 = 46%; total must not be zero.
        int percent = current * 100 / total;
        textView.setText(percent + "%");
    }

    @Override
    public void onMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 487, new Class[]{Message.class}, Void.TYPE).isSupport) {
            return;
        }

        // Each show message cancels the pending hide and reposts it, so the overlay stays up while
        // changes keep coming and hides 1500 ms after the last one.
        switch (msg.what) {
            case MSG_SHOW_BRIGHTNESS:
                handler.removeMessages(MSG_HIDE_OVERLAY);
                handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 1500);
                showBrightness(msg.arg1, msg.arg2);
                break;
            case MSG_SHOW_VOLUME:
                handler.removeMessages(MSG_HIDE_OVERLAY);
                handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 1500);
                showVolume(msg.arg1, msg.arg2);
                break;
            case MSG_HIDE_OVERLAY:
                hideOperation();
                break;
            default:
                break;
        }
    }

    /**
     * Switches both gestures together; while disabled, the adjust methods ignore input and leave
     * any pending deltas as they are.
     */
    public void setGestureEnabled(boolean enabled) {
        this.volumeEnabled = enabled;
        this.brightnessEnabled = enabled;
    }

    public void hideOperation() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 483, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        operationLayout.setVisibility(GONE);
    }

    public void adjustBrightness(float percent) {
        if (PatchProxy.proxy(new Object[]{new Float(percent)}, this, patchRedirect, false, 488, new Class[]{Float.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        if (brightnessEnabled) {
            // Turns a swipe distance in pixels into a brightness fraction, e.g. 8 px on a 1000 px
            // view gives 8 / 1000 / 0.8 = 0.01, exactly the step threshold; smaller moves
            // accumulate.
            percent = percent / this.getHeight() / SWIPE_RATIO;
            brightnessDelta += percent;
            if (Math.abs(brightnessDelta) >= 0.01) {
                // The base is reread from the device on each step, e.g. 0.50 plus 0.01 becomes
                // 0.51 and current 51 after clamping to 0..1.
                lastBrightness = DYDeviceUtils.getScreenBrightness((Activity) getContext());
                final float oldBrightness = lastBrightness;
                lastBrightness = oldBrightness + brightnessDelta;
                lastBrightness = clamp(lastBrightness, 0, 1);
                int current = Math.round(lastBrightness * 100);

                // A result of 0 is not applied to the window, but the overlay still reports 0%.
                if (current > 0) {
                    DYDeviceUtils.setScreenBrightness((Activity) getContext(), current / 100F);
                }

                // Posted rather than drawn directly so that onMessage also restarts the hide
                // timer; total is 100, so the shown percentage equals current.
                handler.sendMessage(handler.obtainMessage(MSG_SHOW_BRIGHTNESS, current, 100));

                // Reset dy cache
                brightnessDelta = 0;
            }
        }
    }

    public void showBrightness(int current, int total) {
        if (PatchProxy.proxy(new Object[]{new Integer(current), new Integer(total)}, this, patchRedirect, false, 485, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        operationLayout.setVisibility(VISIBLE);

        // 亮度的图标
        ImageView imageView =
                operationLayout.findViewById(R.id.videoview_operation_bg);
        Integer tag =
                (Integer) imageView.getTag(R.id.videoview_operation_bg);
        // Brightness always uses the same icon; the tag check skips reloading it when it is
        // already shown.
        if (tag == null || tag != R.drawable.brightness) {
            imageView.setImageResource(R.drawable.brightness);
            imageView.setTag(R.id.videoview_operation_bg, R.drawable.brightness);
        }

        TextView textView = findViewById(R.id.videoview_info);
        int percent = current * 100 / total;
        textView.setText(percent + "%");
    }

    public void adjustVolume(float percent) {
        if (PatchProxy.proxy(new Object[]{new Float(percent)}, this, patchRedirect, false, 489, new Class[]{Float.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        if (volumeEnabled) {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Accumulates raw pixels until they exceed one step, height * 0.8 / total; with height
            // 1000 and a maximum of 15 that is about 53.3 px.
            volumeDelta += percent;
            int total = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if (Math.abs(volumeDelta) > this.getHeight() * SWIPE_RATIO / total) {
                // Converts pixels to steps and adds them to the current level: 60 px with current
                // 7 gives 7 + 60 * 15 / 1000 / 0.8 = 8.125, rounded to 8.
                int currentVolume = Math.round(clamp(current + volumeDelta * total / this.getHeight() / SWIPE_RATIO, 0, total));

                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume > maxVolume) {
                    currentVolume = (int) maxVolume;
                } else if (currentVolume < 0) {
                    currentVolume = 0;
                }

                // FLAG_PLAY_SOUND asks the system to play a feedback sound along with the change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);

                // Reset dy cache
                volumeDelta = 0;

                // Sent after the reset and carries the applied level and the maximum to the
                // overlay; the reset drops any fractional remainder, such as the 0.125 step above.
                handler.sendMessage(handler.obtainMessage(MSG_SHOW_VOLUME, currentVolume, total));
            }
        }
    }

    /**
     * Bounds value to the closed range min..max, checking the upper bound first.
     */
    private float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        }
        return value;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 490, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        super.onDetachedFromWindow();
        // Removing every callback and message also drops a pending hide, so no overlay update runs
        // after the view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
