/*
 * Tracks whether the device is on Wi-Fi, mobile data or offline by listening for system
 * connectivity broadcasts, and reports connect, disconnect and network-switch events to a Holder
 * callback. Events arrive only after registerReceiver has been called. The inner receiver then
 * updates the shared lastStatus, currentStatus and extraInfo fields and derives a switch code by
 * comparing the old and new states. After unregisterReceiver, calling registerReceiver again
 * reuses the same receiver instance. A static helper separately reads the mobile-data setting
 * through reflection.
 */
package com.dranorex.player.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.lang.reflect.Method;

public class NetworkStatusMonitor {
    public static PatchRedirect patchRedirect;
    /**
     * Event codes passed to Holder.onNetworkSwitched; NEW means one Wi-Fi network replaced
     * another, as judged by a change in the network's extra info.
     */
    public final static int NETWORK_CHANGE_NEW = 1;
    public final static int NETWORK_CHANGE_TO_MOBILE = 2;
    public final static int NETWORK_CHANGE_TO_WIFI = 3;

    /**
     * lastStatus keeps the most recent connected type and is not reset on disconnect, so a Wi-Fi,
     * offline, mobile sequence still reports NETWORK_CHANGE_TO_MOBILE; currentStatus drops to NONE
     * on disconnect.
     */
    public NetworkStatus lastStatus = NetworkStatus.NETWORK_TYPE_NONE;
    public NetworkStatus currentStatus = NetworkStatus.NETWORK_TYPE_NONE;
    /**
     * Extra info of the last Wi-Fi network seen, compared on the next Wi-Fi broadcast to tell
     * whether the Wi-Fi network changed.
     */
    public String extraInfo = "";
    public MyReceiver receiver;
    /**
     * Prevents double registration and prevents unregistering a receiver the context does not
     * hold, which the platform rejects with an IllegalArgumentException.
     */
    public boolean receiverRegistered;
    public Holder callback;

    public NetworkStatusMonitor(@NonNull Holder callback) {
        this.callback = callback;
    }

    public static boolean isMobileDataEnabled(Context context) {
        // When the proxy call reports isSupport, its result is returned and the body below is
        // skipped; most methods in these files open with the same check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 204, new Class[]{Context.class}, boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        boolean isEnabled;
        try {
            // Any failure, such as the method not being found or the reflective call throwing,
            // lands in the catch and yields false, so false covers both a disabled setting and a
            // failed lookup.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // getMobileDataEnabled is a hidden API, so it is called via reflection
                Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true);
                isEnabled = (boolean) method.invoke(cm);
            } else {
                isEnabled = false;
            }
        } catch (Exception e) {
            isEnabled = false;
            e.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * Reflects only the broadcasts handled so far, so it returns false until the receiver has
     * processed a connected broadcast.
     */
    public boolean isNetworkAvailable() {
        return currentStatus != NetworkStatus.NETWORK_TYPE_NONE;
    }

    public void registerReceiver() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 202, new Class[0], void.class).isSupport) {
            return;
        }
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The receiver is created once and kept across unregister and register cycles.
        if (receiver == null) {
            receiver = new MyReceiver();
        }
        // Registers on the application context from DYEnvConfig rather than the caller's context,
        // so registration is not tied to an activity's lifetime.
        DYEnvConfig.appContext.registerReceiver(receiver, intentFilter);
        receiverRegistered = true;
    }

    public void unregisterReceiver() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 203, new Class[0], void.class).isSupport) {
            return;
        }
        if (receiver == null) {
            return;
        }
        if (receiverRegistered) {
            DYEnvConfig.appContext.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        public static PatchRedirect patchRedirect;

        private MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, patchRedirect, false, 187, new Class[]{Context.class, Intent.class}, void.class).isSupport) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || callback == null) {
                return;
            }

            // Wi-Fi state broadcasts are also registered but fall through here untouched, since
            // only CONNECTIVITY_ACTION is handled.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) DYEnvConfig.appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn != null) {
                    NetworkInfo info = conn.getActiveNetworkInfo();
                    // Example: on Wi-Fi with lastStatus MOBILE, changeEvent becomes
                    // NETWORK_CHANGE_TO_WIFI (3), onNetworkSwitched(3) fires, and then
                    // onNetworkConnected fires.
                    if (info != null && info.isConnected()) {
                        final String name = info.getTypeName();
                        // -1 means there is no switch to report; the first connection (lastStatus
                        // NONE) and a repeat of the same Wi-Fi network or of mobile keep it at -1.
                        int changeEvent = -1;
                        if ("WIFI".equalsIgnoreCase(name)) {
                            if (lastStatus == NetworkStatus.NETWORK_TYPE_WIFI &&
                                    !TextUtils.equals(extraInfo, info.getExtraInfo())) {
                                changeEvent = NETWORK_CHANGE_NEW;
                            } else if (lastStatus == NetworkStatus.NETWORK_TYPE_MOBILE) {
                                changeEvent = NETWORK_CHANGE_TO_WIFI;
                            }
                            lastStatus = NetworkStatus.NETWORK_TYPE_WIFI;
                            // Stored after the comparison above so that the next broadcast
                            // compares against this network.
                            extraInfo = info.getExtraInfo();
                            currentStatus = NetworkStatus.NETWORK_TYPE_WIFI;
                        } else if ("MOBILE".equalsIgnoreCase(name)) {
                            if (lastStatus == NetworkStatus.NETWORK_TYPE_WIFI) {
                                changeEvent = NETWORK_CHANGE_TO_MOBILE;
                            }
                            lastStatus = NetworkStatus.NETWORK_TYPE_MOBILE;
                            currentStatus = NetworkStatus.NETWORK_TYPE_MOBILE;
                        }

                        if (-1 != changeEvent) {
                            callback.onNetworkSwitched(changeEvent);
                        }

                        // A connected network whose type name is neither WIFI nor MOBILE leaves
                        // currentStatus unchanged, so onNetworkConnected fires for it only if an
                        // earlier broadcast had already set a type.
                        if (currentStatus != NetworkStatus.NETWORK_TYPE_NONE) {
                            callback.onNetworkConnected();
                        }
                    } else {
                        // Only currentStatus is reset; lastStatus and extraInfo keep the previous
                        // connection for the next switch comparison.
                        currentStatus = NetworkStatus.NETWORK_TYPE_NONE;
                        callback.onNetworkDisconnected();
                    }
                }
            }
        }
    }

    /**
     * Its methods are called from onReceive on the main thread, because the receiver is registered
     * without a Handler.
     */
    public interface Holder {
        PatchRedirect patchRedirect = null;

        public void onNetworkConnected();

        public void onNetworkDisconnected();

        public void onNetworkSwitched(int event);
    }

    public enum NetworkStatus {
        NETWORK_TYPE_NONE,
        NETWORK_TYPE_WIFI,
        NETWORK_TYPE_MOBILE;

        public static PatchRedirect patch$Redirect;
    }
}
