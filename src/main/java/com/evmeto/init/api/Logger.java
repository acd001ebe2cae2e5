/*
 * Once an instance is set as InitLogger.logger, every InitLogger.print reaches StepLog.log with
 * the same tag and message.
 */
package com.evmeto.init.api;

import com.evmeto.init.common.InitLogger;
import com.evmeto.lib.dylog.log.StepLog;

/** The config-init framework's log, written to the step log. */
public class Logger extends InitLogger {

    @Override
    public void log(String tag, String message) {
        StepLog.log(tag, message);
    }
}
