/*
 * Receives the binder of a bound service and hands it to another thread through a one-slot
 * blocking queue, so a waiting thread can take() it once onServiceConnected fires.
 */
package com.evmeto.lib.identify.supplier.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.identify.LibIdentifyLogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public final class HwServiceConn implements ServiceConnection {

    public static PatchRedirect patchRedirect;
    /**
     * Set false in the instance initializer and not changed by this class.
     */
    public boolean connected;

    /**
     * Capacity one: put in onServiceConnected waits while an earlier binder is still queued, so
     * each binder must be taken before the next connection is delivered.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    {
        connected = false;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if(PatchProxy.proxy(new Object[]{componentName,iBinder},this,patchRedirect,false,25,new Class[]{ComponentName.class, IBinder.class},void.class).isSupport){
            return;
        }

        try {
            LibIdentifyLogUtil.log("DYOaidHelper", "hw onServiceConnected " + System.currentTimeMillis());
            binderQueue.put(iBinder);
        } catch (Exception e) {
            LibIdentifyLogUtil.log("DYOaidHelper", "hw onServiceConnected error:" + e.getMessage() + " time:" + System.currentTimeMillis());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if(PatchProxy.proxy(new Object[]{componentName},this,patchRedirect,false,26,new Class[]{ComponentName.class},void.class).isSupport){
            return;
        }
        // Disconnection is only logged; a binder already in the queue stays there.
        LibIdentifyLogUtil.log("DYOaidHelper", "hw onServiceDisconnected " + System.currentTimeMillis());
    }
}
