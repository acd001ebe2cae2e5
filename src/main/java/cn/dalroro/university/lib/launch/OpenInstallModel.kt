/*
 * Pairs an Activity with an Intent for openInstallEvent payloads.
 */
package cn.dalroro.university.lib.launch

import android.app.Activity
import android.content.Intent

data class OpenInstallModel(
    var activity: Activity,
    var intent: Intent
)
