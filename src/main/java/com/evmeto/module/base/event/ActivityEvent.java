/*
 * Lists the lifecycle stages an activity reports, in their usual order.
 */
package com.evmeto.module.base.event;

/**
 * Lifecycle events of an activity, as passed to SoraActivity.onActivityEvent.
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
