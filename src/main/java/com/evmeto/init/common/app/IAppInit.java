/*
 * A task receives the Application object, so it can set up process-wide state.
 */
package com.evmeto.init.common.app;

import android.app.Application;

/** One start-up task; AppInitTask calls init once in each process the task is registered for. */
public interface IAppInit {

    void init(Application application);
}
