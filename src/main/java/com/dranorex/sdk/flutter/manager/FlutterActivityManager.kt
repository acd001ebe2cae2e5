/*
 * Tracks activities through Application lifecycle callbacks once registerLifecycleCallbacks has
 * been called; nothing is recorded before that. DYFlutterActivity instances stay in a list from
 * creation until destruction, so finishActivitiesAtPath can finish those whose containerUrl
 * matches a path. The most recently resumed DYFlutterActivity is kept as currentActivity until it
 * pauses, and startedCount counts activities between start and stop.
 */
package com.dranorex.sdk.flutter.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity

/**
 * DESC：Activity的管理类
 */
@SuppressLint("StaticFieldLeak")
object FlutterActivityManager {
    /**已start的activity数量*/
    var startedCount = 0
    /**activity 是否start过*/
    private var hasStarted = false

    /**
     * Set only for a DYFlutterActivity on resume, and cleared on pause only when the paused
     * activity is this same one, so a non-Flutter activity pausing leaves it unchanged.
     */
    var currentActivity: Activity? = null

    private var activities = ArrayList<DYFlutterActivity>()

    fun finishActivitiesAtPath(path: String) {
        for (activity in activities) {
            // Skips activities already finishing or destroyed, and every matching activity is
            // finished, not just the first.
            if (activity.containerUrl == path && !activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }
    }

    fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                if (activity is DYFlutterActivity) {
                    activities.add(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
                activities.remove(activity)
            }

            override fun onActivityPaused(activity: Activity?) {
                if (currentActivity == activity) {
                    currentActivity = null
                }
            }

            override fun onActivityResumed(activity: Activity?) {
                if (activity is DYFlutterActivity) {
                    currentActivity = activity
                }
            }

            override fun onActivityStarted(activity: Activity?) {
                if (startedCount == 0) {
                    if (!hasStarted) {
                        hasStarted = true
                    }
                }
                // Counts every activity, Flutter or not; for example, two starts and one stop
                // leave it at 1.
                startedCount++
            }

            override fun onActivityStopped(activity: Activity?) {
                startedCount--
                if (startedCount == 0) {
                    //软件不可见
                    if (hasStarted) {

                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) = Unit

        })
    }
}
