/*
 * Bridges two sources to one Holder. NetworkStatusMonitor events arrive through the
 * NetworkStatusMonitor.Holder methods this class implements and are passed on under this class's
 * own Holder names, while a charger receiver is registered on the application. register and
 * unregister must be paired, and the receiver field doubles as the registered flag.
 */
package com.dranorex.player.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the network and the charger for the fullscreen status bar and reports to its Holder.
 * Network switches come from a NetworkStatusMonitor (its NETWORK_CHANGE_* codes are passed on).
 */
public class HorizontalStatusMonitor implements NetworkStatusMonitor.Holder {
    public Holder holder;
    public NetworkStatusMonitor networkMonitor;
    public BroadcastReceiver chargingReceiver;

    public HorizontalStatusMonitor(Holder holder) {
        this.holder = holder;
        networkMonitor = new NetworkStatusMonitor(this);
    }

    public void register() {
        networkMonitor.registerReceiver();
        // The charger receiver is created and registered only once, so repeated register calls
        // don't stack receivers.
        if (chargingReceiver == null) {
            chargingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the connected and disconnected actions pass the filter, so any action
                    // other than connected means the charger was removed.
                    holder.onChargingChanged(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            holder.getApplication().registerReceiver(chargingReceiver, filter);
        }
    }

    public void unregister() {
        networkMonitor.unregisterReceiver();
        if (chargingReceiver != null) {
            holder.getApplication().unregisterReceiver(chargingReceiver);
            // Clearing the field lets a later register create a fresh receiver, and keeps a second
            // unregister from calling unregisterReceiver on a receiver that is no longer
            // registered, which throws.
            chargingReceiver = null;
        }
    }

    @Override
    public void onNetworkConnected() {
        holder.onMonitorIdle();
    }

    @Override
    public void onNetworkDisconnected() {
        holder.onNetLost();
    }

    @Override
    public void onNetworkSwitched(int event) {
        holder.onNetChanged(event);
    }

    public interface Holder {
        Application getApplication();

        void onMonitorIdle();

        void onNetLost();

        void onNetChanged(int state);

        void onChargingChanged(boolean charging);
    }
}
