/*
 * Forwards tag and message to StepLog.log unless PatchProxy intercepts the call.
 */
package com.evmeto.lib.identify;

import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

public class LibIdentifyLogUtil {

    public static PatchRedirect patchRedirect;
    /**
     * Not read by log, which forwards every message regardless of this flag.
     */
    public static final boolean DEBUG = false;
    public static void log(String tag, String msg){
        if(PatchProxy.proxy(new Object[]{tag,msg},null,patchRedirect,true,12,new Class[]{String.class,String.class},void.class).isSupport){
            return;
        }
        StepLog.log(tag,msg);
    }

}
