/*
 * Shows a landscape status strip with a clock, a network icon and the battery level, and keeps it
 * current from two sources. Construction inflates the layout, reads the sticky battery broadcast
 * and the current network type once, and builds a HorizontalStatusMonitor that calls back
 * onNetLost, onNetChanged and onChargingChanged while the view is attached. A StatusCountDownTimer
 * is restarted on attach and cancelled on detach, and it refreshes the time and battery every five
 * seconds. The charging flag is shared state: init and the charging callback set it, and
 * updateBattery reads it to choose the progress drawable. Each method first asks PatchProxy and
 * returns early when it reports isSupport.
 */
package com.dranorex.player.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.sdk.net.eventlistener.DYTelephonyManager;
import com.orhanobut.logger.MasterLog;
import com.dranorex.player.R;
import com.dranorex.player.network.HorizontalStatusMonitor;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 横屏下的状态 view，展示了时间，网络状态以及电量信息
 */
public class VodHorizontalStatusView extends RelativeLayout implements HorizontalStatusMonitor.Holder, DYIMagicHandler {

    public static PatchRedirect patchRedirect;

    public static final String TAG = "VodHorizontalStatusView";
    public TextView timeView;
    public ImageView netStatusView;
    public TextView batteryPercentView;
    public ProgressBar batteryProgress;
    public ImageView batteryProgressBg;

    /**
     * Created once in initViews, then restarted on each attach and cancelled on each detach.
     */
    public StatusCountDownTimer countDownTimer;

    /**
     * Written by initBatteryState and onChargingChanged; read only by updateBattery to choose
     * between the charging and normal progress drawables when the level is above 20.
     */
    public boolean charging = false;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so its callbacks
     * reach this view only while it is attached.
     */
    public HorizontalStatusMonitor statusMonitor;

    public VodHorizontalStatusView(Context context) {
        super(context);
        initViews();
    }

    public VodHorizontalStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VodHorizontalStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化vod横屏状态的view
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 87, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below can find the children; the battery and network setup that follows needs these
        // fields to be set first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_horizontal_status, this, true);
        timeView = (TextView) findViewById(R.id.time);
        netStatusView = (ImageView) findViewById(R.id.net_status_view);
        batteryPercentView = (TextView) findViewById(R.id.battery_percent);
        batteryProgress = (ProgressBar) findViewById(R.id.battery_progress);
        batteryProgressBg = (ImageView) findViewById(R.id.battery_progress_bg);

        initBatteryState();
        initNetState();
        statusMonitor = new HorizontalStatusMonitor(this);

        //初始化一个不会停止的define的倒计时器
        countDownTimer = new StatusCountDownTimer(Integer.MAX_VALUE, 5000);
    }

    /**
     * 初始化电池的状态
     */
    private void initBatteryState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 88, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and returns the last sticky ACTION_BATTERY_CHANGED
        // intent, or null if there is none; in the null case status stays 0 and the view starts as
        // not charging.
        Intent batteryStatus = getContext().registerReceiver(null, ifilter);

        int status = 0;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        }
        MasterLog.d(TAG, "battery init status = " + status);

        // 是否在充电
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        if (charging) {
            batteryProgressBg.setImageResource(R.drawable.vod_battery_charging);
        } else {
            batteryProgressBg.setImageResource(R.drawable.vod_battery_bg);
        }
    }

    /**
     * 初始化状态信息
     */
    private void initNetState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 89, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The raw type 1 shows WIFI, 2 and 3 show 3G, 4 shows 4G, and 0 and 5 show no network; any
        // other value leaves the icon as the layout set it.
        int networkType = DYTelephonyManager.getNetworkType(getContext());
        switch (networkType) {
            case 1:
                setNetState(NetState.WIFI);
                break;
            case 2:
            case 3:
                setNetState(NetState.THREE_GENERATION);
                break;
            case 4:
                setNetState(NetState.FOUR_GENERATION);
                break;
            case 0:
            case 5:
                setNetState(NetState.NONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 90, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onAttachedToWindow();
        statusMonitor.register();
        //设置时间以及电量显示的每隔五秒tick一次
        if (countDownTimer != null) {
            // Cancelling before starting drops tick messages left from an earlier start, so
            // attaching again never runs two tick streams at once.
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 91, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDetachedFromWindow();
        // Unregistering and cancelling here stop callbacks and ticks from updating views after
        // this view leaves the window.
        statusMonitor.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public Application getApplication() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 92, new Class[0], Application.class);
        if (result.isSupport) {
            return (Application) result.result;
        }
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        return ((Activity) getContext()).getApplication();
    }

    /**
     * Idle notifications from the monitor need no change to the UI, so this method is empty.
     */
    @Override
    public void onMonitorIdle() {

    }

    @Override
    public void onNetLost() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 93, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        setNetState(NetState.NONE);
    }

    @Override
    public void onNetChanged(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, patchRedirect, false, 94, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // State 1 or 3 shows WIFI. State 2 looks up the mobile type, where 2 or 3 shows 3G, 4
        // shows 4G, and any other type keeps the current icon. Any other state changes nothing,
        // and loss of the network is handled in onNetLost.
        switch (state) {
            case 1:
            case 3:
                setNetState(NetState.WIFI);
                break;
            case 2:
                // 移动网络，再查询具体的网络类型
                int networkType = DYTelephonyManager.getNetworkType(getContext());
                switch (networkType) {
                    case 2:
                    case 3:
                        setNetState(NetState.THREE_GENERATION);
                        break;
                    case 4:
                        setNetState(NetState.FOUR_GENERATION);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChargingChanged(boolean charging) {
        if (PatchProxy.proxy(new Object[]{new Byte(charging ? (byte) 1 : 0)}, this, patchRedirect, false, 95, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // The flag is stored before updateBattery runs because that method reads it to pick the
        // drawable; the immediate redraw saves waiting up to five seconds for the next tick.
        this.charging = charging;
        if (charging) {
            batteryProgressBg.setImageResource(R.drawable.vod_battery_charging);
        } else {
            batteryProgressBg.setImageResource(R.drawable.vod_battery_bg);
        }
        updateBattery();
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 96, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // The clock is read in the fixed GMT+8 zone, not the device zone. Each field is padded to
        // two digits, so hour 9 and minute 5 show 09:05, and hour 14 and minute 30 show 14:30.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String hourString = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        int miner = cal.get(Calendar.MINUTE);

        String minerString = miner < 10 ? "0" + String.valueOf(miner) : String.valueOf(miner);
        String millis = hourString + ":" + minerString;
        timeView.setText(millis);
    }

    /**
     * 网络状态
     */
    private void setNetState(NetState netState) {
        if (PatchProxy.proxy(new Object[]{netState}, this, patchRedirect, false, 98, new Class[]{NetState.class}, Void.TYPE).isSupport) {
            return;
        }
        // FIVE_GENERATION reuses the same drawable as FOUR_GENERATION.
        switch (netState) {
            case NONE:
                netStatusView.setImageResource(R.drawable.net_state_none);
                break;
            case THREE_GENERATION:
                netStatusView.setImageResource(R.drawable.net_state_3g);
                break;
            case FOUR_GENERATION:
                netStatusView.setImageResource(R.drawable.net_state_4g);
                break;
            case FIVE_GENERATION:
                netStatusView.setImageResource(R.drawable.net_state_4g);
                break;
            case WIFI:
                netStatusView.setImageResource(R.drawable.net_state_wifi);
                break;
            default:
                break;
        }
    }

    /**
     * 获取电量百分比
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int getBatteryLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 99, new Class[0], Integer.TYPE);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        // On API 21 and later the capacity is read directly as a percentage; older releases read
        // level and scale from the sticky battery intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent intent = new ContextWrapper(getContext().getApplicationContext()).
                    registerReceiver(null, intentFilter);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer division converts the level to a percent: level 45 with scale 50 gives 45 *
            // 100 / 50 = 90.
            return level * 100 / scale;
        }
    }

    private void updateBattery() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 97, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // One value drives both the text and the bar; a level of 57 shows "57%" and sets progress
        // to 57.
        int batteryLevel = getBatteryLevel();
        batteryPercentView.setText(String.valueOf(batteryLevel) + "%");

        // At 20 or below the low drawable is used whether or not the device is charging; above 20,
        // charging picks layer2 and not charging picks layer3. So level 20 while charging gives
        // layer1, and level 21 while charging gives layer2.
        if (batteryLevel <= 20) {
            batteryProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.battery_progress_layer1));
        } else {
            if (charging) {
                batteryProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.battery_progress_layer2));
            } else {
                batteryProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.battery_progress_layer3));
            }
        }
        batteryProgress.setProgress(batteryLevel);
    }

    /**
     * The states the network icon can show; setNetState maps each one to a drawable.
     */
    public enum NetState {
        NONE,
        THREE_GENERATION,
        FOUR_GENERATION,
        FIVE_GENERATION,
        WIFI;

        public static PatchRedirect patch$Redirect;
    }

    /**
     * 倒计时5秒来tick时间以及状态的更新
     */
    public class StatusCountDownTimer extends CountDownTimer {

        public static PatchRedirect patchRedirect;

        /**
         * Built with Integer.MAX_VALUE ms, about 24.8 days, and a 5000 ms interval, so in practice
         * it stops only when it is cancelled on detach.
         */
        public StatusCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, patchRedirect, false, 207, new Class[]{Long.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            // Each tick refreshes only the clock and the battery; the network icon changes only
            // through init and the monitor callbacks.
            updateTime();
            updateBattery();
        }

        @Override
        public void onFinish() {

        }
    }

}
