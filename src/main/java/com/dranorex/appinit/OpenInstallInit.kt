/*
 * This connects the OpenInstall SDK to app launch. At init it observes the launch event model
 * forever, and each event sets up the SDK with that event's activity and intent. Wake-up data is
 * reported as a share-in, parsed into a string map and dispatched on the main thread. Install data
 * is only reported, and the needInstall flag in DYKV limits that query to one run. Reports run
 * 2500 ms later on the handler, and that handler exists only after the first event.
 */
package com.dranorex.appinit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.dalroro.university.lib.launch.AppDataBean
import cn.dalroro.university.lib.launch.ExternalLaunchDispatcher
import cn.dalroro.university.lib.launch.LaunchEventModel
import cn.dalroro.university.lib.launch.LaunchStoreOwner
import cn.dalroro.university.lib.launch.OpenInstallModel
import cn.dalroro.university.lib.launch.dot.LaunchDot
import cn.dalroro.university.lib.launch.utils.OpenInstallUtils
import com.alibaba.fastjson.JSON
import com.evmeto.init.common.app.AppInit
import com.evmeto.init.common.app.IAppInit
import com.evmeto.lib.dylog.log.StepLog
import com.evmeto.lib.utils.DYKV
import com.evmeto.tribe.lib.util.TribeUtil
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import java.lang.reflect.Type
import java.util.HashMap

@AppInit(initKey = "openinstall_init")
class OpenInstallInit : IAppInit {

    /**
     * This flag is cleared after the first wake-up, so only that one waits 500 ms; later wake-ups
     * dispatch at once.
     */
    private var firstWakeUp = true
    private var launchDispatcher: ExternalLaunchDispatcher? = null
    private var handler: Handler? = null
    private val wakeUpAdapter: AppWakeUpAdapter = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData) {
            try {
                val data = appData.data
                trackShareInApp(data)
                StepLog.info("LauncherPresenter", "onWakeUp $data")
                // A parse failure here or in trackShareInApp is caught below, so that wake-up is
                // not dispatched.
                val fields = JSON.parseObject<Map<String, String>>(
                    data,
                    HashMap::class.java as Type
                )
                StepLog.info("LauncherPresenter", "dispatch data:$fields")
                // The first wake-up is dispatched with a short delay
                val delay = if (firstWakeUp) 500L else 0L
                // The activity is read when the runnable runs, so it is the one from the most
                // recent initOpenInstall call.
                this@OpenInstallInit.handler?.postDelayed({
                    ensureDispatcher()?.dispatchParams(activity,true,  fields)
                }, delay)
                if (firstWakeUp) {
                    firstWakeUp = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
    private lateinit var activity: Activity

    override fun init(application: Application?) {

        val launchEventModel = ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel::class.java)
        // observeForever keeps the observer registered for the life of the process, with no
        // lifecycle owner to remove it.
        launchEventModel.openInstallEvent.observeForever(
            object : Observer<Any> {
                override fun onChanged(t: Any) {
                    val openInstallModel = t as OpenInstallModel
                    initOpenInstall(openInstallModel.activity, openInstallModel.intent)
                }

            })
    }

    private fun noOp() {}

    private fun ensureDispatcher(): ExternalLaunchDispatcher? {
        if (launchDispatcher == null) {
            launchDispatcher = ExternalLaunchDispatcher()
        }
        return launchDispatcher
    }

    private fun initOpenInstall(activity: Activity, intent: Intent) {
        // Each event creates a new main-looper handler. Runnables posted through earlier handlers
        // still run, because they share the looper.
        handler = Handler(Looper.getMainLooper())
        StepLog.info("LauncherPresenter", "initOpenInstall")
        StepLog.info("LauncherPresenter", "initOpenInstall success")
        OpenInstall.init(activity)
        this.activity = activity
        OpenInstall.getWakeUp(intent, wakeUpAdapter)
        // needInstall defaults to true, so the install query runs once and the flag is cleared
        // right after the request, before the callback arrives.
        if (DYKV.getDefault().getBoolean("needInstall", true)) {
            OpenInstall.getInstall(object : AppInstallAdapter() {
                override fun onInstall(appData: AppData) {
                    val data = appData.data
                    StepLog.info("LauncherPresenter", "onInstall $data")
                    trackShareInApp(data)
                }
            })
            DYKV.getDefault().putBoolean("needInstall", false)
        }
    }

    private fun trackShareInApp(shareData: String) {
        val appDataBean = JSON.parseObject(shareData, AppDataBean::class.java)
        if (appDataBean != null) {
            if (!TextUtils.isEmpty(appDataBean.contentId)) {
                OpenInstallUtils.saveContentId(appDataBean.contentId)
            }
            // This is computed now rather than 2500 ms later, so the report keeps the first-launch
            // state from when the data arrived.
            val isFirst = if (TribeUtil.isFirstLaunch()) "1" else "0"
            handler?.postDelayed({
                StepLog.info("LauncherPresenter", "trackShareInApp isFirst:$isFirst")
                StepLog.info("LauncherPresenter", "trackShareInApp appDataBean:$appDataBean")
                // The reported target id depends on route. gallery sends galleryId, dressDetail
                // sends dressId, contentDetail sends contentId, and any other route sends an empty
                // string.
                LaunchDot.reportShareIn(
                    appDataBean.shareId,
                    appDataBean.did,
                    appDataBean.uid,
                    if (appDataBean.route == "gallery") appDataBean.galleryId else if (appDataBean.route == "dressDetail") appDataBean.dressId else if (appDataBean.route == "contentDetail") appDataBean.contentId else "",
                    appDataBean.activityId
                )
            }, 2500)
        }
    }

}
