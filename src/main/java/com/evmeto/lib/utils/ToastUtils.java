package com.evmeto.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmeto.lib.base.DYEnvConfig;

/**
 * Short toasts shown on the main thread from any thread; empty texts are skipped.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        showWithGravity(msg, Toast.LENGTH_SHORT, null);
    }

    public static void showToast(int resId) {
        showToast(DYEnvConfig.appContext.getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showText(String msg) {
        showToast(msg);
    }

    public static void showShortToast(String msg) {
        showToast(msg);
    }

    public static void showWarning(String msg) {
        showToast(msg);
    }

    /**
     * @param gravity a {@link android.view.Gravity} value, or null for the system position
     */
    public static void showWithGravity(final String msg, final int duration, final Integer gravity) {
        if (TextUtils.isEmpty(msg) || DYEnvConfig.appContext == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(DYEnvConfig.appContext, msg, duration);
                if (gravity != null) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
