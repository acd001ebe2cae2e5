/*
 * Prompts the user to turn on app notifications and posts push messages as system notifications.
 * There are two prompts, and each runs only while notifications are disabled and more than a week
 * has passed since its last stored timestamp in DYKV under prefsName. The first is a centred
 * dialog queued through LaunchLayerManager. The second is a bottom tip that shows two minutes
 * after maybeShowTips and hides 12 seconds later or when scheduleHideTip runs. The tip flow shares
 * handler, appContext, dialog and tipShowing across the companion's callers.
 */
package cn.dalroro.module.push

import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cn.dalroro.university.lib.launch.utils.LaunchLayerManager
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYAppUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.DYManifestUtil
import com.evmeto.module.push.R
import com.evmeto.sdk.push.DYPushSdkMsg
import java.util.concurrent.atomic.AtomicInteger
import tv.douyu.lib.ui.notify.NotifyManagerUtils
import tv.douyu.lib.ui.utils.DensityUtils

class PushNotificationManager {

    companion object {
        const val prefsName = "pushNotificationKey"
        const val dayKeyName = "pushNotificationDayKey"
        const val tipsTimeKeyName = "pushTipsTimeKey"
        /**
         * 2 × 60,000 = 120,000 ms between maybeShowTips and the tip appearing.
         */
        const val tipDelayMillis = 2 * 60000L
        /**
         * 604,800,000 ms; the elapsed time since a stored timestamp must exceed this before a
         * prompt shows again.
         */
        const val oneWeekMillis = 7 * 24 * 60 * 60 * 1000L
        const val tipShowMillis = 12 * 1000L
        const val hideTipDelayMillis = 200L

        /**
         * Set by maybeShowTips so that showTipTask, which runs later on the handler, has a context
         * to build the tip dialog with.
         */
        private var appContext: Context? = null
        /**
         * Holds only the tip dialog from showNotificationTips; the other dialogs are locals that
         * shadow this name and are never stored here.
         */
        private var dialog: Dialog? = null

        /**
         * True from scheduling a show until showTipTask runs. maybeShowTips uses it to choose
         * between scheduling a show and cancelling a pending hide.
         */
        private var tipShowing: Boolean = false
        private var handler: Handler = Handler()
        /**
         * Id source for showSystemNotification. The reset check there keeps posted ids in
         * 5001..6000: at 5999 the next id is 6000, and the call after that resets to 5000 and
         * posts 5001.
         */
        private val notificationId: AtomicInteger = AtomicInteger(5000)
        private val notificationIds = ArrayList<Int>()

        /**
         * Stores the show time so the next week-long gate counts from now, then schedules the
         * automatic hide 12 s later. Clearing tipShowing here lets a later maybeShowTips schedule
         * a new show.
         */
        private val showTipTask: Runnable = object : Runnable {
            override fun run() {
                appContext?.let {
                    showNotificationTips(it)
                    DYKV.getInstance(prefsName).putLong(tipsTimeKeyName, System.currentTimeMillis())
                    handler.postDelayed(hideTipTask, tipShowMillis)
                    tipShowing = false
                }
            }
        }

        /**
         * Also removes a pending show, so a hide that fires before the two-minute delay ends stops
         * the tip from ever appearing.
         */
        private val hideTipTask: Runnable = object : Runnable {
            override fun run() {
                handler.removeCallbacks(showTipTask)
                tipShowing = false
                dismissDialog()
            }
        }

        private fun dismissDialog() {
            dialog?.let {
                if (it != null && it.isShowing) {
                    dialog?.dismiss()
                }

            }
        }

        /**
         * Showing and attaching the dismiss listener happen inside the runnable given to
         * LaunchLayerManager. Every dismissal, from either button or otherwise, then calls runNext
         * so the next queued layer can proceed.
         */
        private fun showCommentOrPublishDialog(context: Context) {
            val dialog = Dialog(context, R.style.alert_dialog)
            dialog.setContentView(R.layout.push_notification_dialog)
            dialog.findViewById<TextView>(R.id.push_notification_button)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            openNotificationSettings(context)
                            dialog.dismiss()
                        }
                    })

            dialog.findViewById<TextView>(R.id.push_notification_close)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })

            LaunchLayerManager.post(object : Runnable {
                override fun run() {
                    dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface) {
                            LaunchLayerManager.runNext()
                        }

                    })
                    dialog.show()
                }
            })
        }

        /**
         * Any earlier tip is dismissed first, so at most one tip is referenced at a time. The
         * window sits at the bottom, 64 dp up. FLAG_NOT_TOUCH_MODAL lets touches outside the
         * dialog reach the screen beneath, and setCanceledOnTouchOutside(false) keeps those
         * touches from closing it.
         */
        private fun showNotificationTips(context: Context) {
            dismissDialog()
            val dialog = Dialog(context, R.style.alert_dialog_tips)
            var window: Window? = dialog.window
            window?.setGravity(Gravity.BOTTOM)
            window?.attributes?.x = 0
            window?.attributes?.y = DensityUtils.dip2px(context, 64f)
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window?.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

            dialog.setContentView(R.layout.push_notification_tips)

            var close = dialog.findViewById<ImageView>(R.id.push_tips_close)
            var button = dialog.findViewById<TextView>(R.id.push_tips_button)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            close.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })

            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openNotificationSettings(context)
                    dialog.dismiss()
                }
            })
            // Inside the companion, this refers to the companion object, so the field is assigned
            // here, not the local. hideTipTask needs the field to dismiss the tip.
            this.dialog = dialog
        }

        /**
         * 退出页面时调用，防止在展示消息的情况下退出，此时应该退出提示
         */
        fun scheduleHideTip(context: Context) {
            // The hide waits 200 ms; if maybeShowTips runs in that window while tipShowing is
            // true, it removes this hide and the tip stays.
            handler.postDelayed(hideTipTask, hideTipDelayMillis)
        }

        /**
         * Two-step gate: notifications must be off, and the tip timestamp written by showTipTask
         * must be more than a week old.
         */
        fun maybeShowTips(context: Context) {
            //通知未开启且距上次提示超过1周时，延迟展示提示
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                var lastUseTime = DYKV.getInstance(prefsName).getLong(tipsTimeKeyName)
                if (System.currentTimeMillis() - lastUseTime > oneWeekMillis) {
                    // Replaced on each qualifying call, so the most recent caller's context is the
                    // one showTipTask uses.
                    appContext = context

                    if (!tipShowing) {
                        tipShowing = true
                        handler.removeCallbacks(null)
                        handler.postDelayed(showTipTask, tipDelayMillis)
                    } else {
                        // A show is already pending, so only a queued hide is cancelled and the
                        // two-minute timer keeps running.
                        handler.removeCallbacks(hideTipTask)
                    }
                }
            }


        }

        /**
         * Uses its own timestamp key, so this dialog and the tip are throttled independently.
         */
        fun maybeShowNotificationDialog(context: Context) {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                var lastUseTime = DYKV.getInstance(prefsName).getLong(dayKeyName)
                if (System.currentTimeMillis() - lastUseTime > oneWeekMillis) {
                    showCommentOrPublishDialog(context)
                    // Written as soon as the dialog is queued. The week counts from this call,
                    // even if LaunchLayerManager shows the dialog later.
                    DYKV.getInstance(prefsName).putLong(dayKeyName, System.currentTimeMillis())
                }
            }
        }

        /**
         * Has no notification-state or time check and is not queued, so it appears on every call.
         */
        fun showSettingNotificationDialog(context: Context) {

            val dialog = Dialog(context, R.style.alert_dialog)
            dialog.setContentView(R.layout.push_setting_notification_dialog)
            dialog.findViewById<TextView>(R.id.push_settings_notification_button)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            openNotificationSettings(context)
                            dialog.dismiss()
                        }
                    })

            dialog.findViewById<TextView>(R.id.push_settings_notification_close)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })

            dialog.show()
        }

        fun showSystemNotification(context: Context?, msg: DYPushSdkMsg?) {
            // A missing message or empty title drops the push without any notification.
            if (msg == null || TextUtils.isEmpty(msg.title)) {
                return
            }
            context?.let {
                if (notificationId.get() >= 6000) {
                    notificationId.set(5000)
                }

                // Tapping the notification opens PushEmptyActivity, which receives the message
                // fields as extras.
                var pushIntent = Intent(it, PushEmptyActivity::class.java)
                pushIntent.putExtra("title", msg.title)
                pushIntent.putExtra("jump", msg.jump)
                pushIntent.putExtra("body", msg.body)
                pushIntent.putExtra("requestId", msg.mid)
                pushIntent.putExtra("custom", msg.custom)

                // A random request code in 0..999,999 makes separate notifications' PendingIntents
                // distinct, so one message's extras do not overwrite another's.
                var pendingIntent = PendingIntent.getActivity(it, (Math.random() * 1000000).toInt(), pushIntent, PendingIntent.FLAG_IMMUTABLE)

                var notify = NotifyManagerUtils.createBuilder(it, DYManifestUtil.getChannel(), DYAppUtils.getAppName(), 1)
                notify
                        .setContentTitle(msg.title)
                        .setContentText(msg.body)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.tribe_app_icon)
                        .setAutoCancel(true)
                var nf = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Without a media URL the notification posts immediately; with one, it posts only
                // from onBitmapLoaded.
                if (TextUtils.isEmpty(msg.mediaUrl)) {
                    nf.notify(notificationId.incrementAndGet(), notify.build())
                } else {
                    DYImageLoader.getInstance().loadBitmap(it, msg.mediaUrl, object : DYImageLoader.OnBitmapListener {
                        override fun complete() {
                        }

                        override fun error() {
                        }

                        override fun onBitmapLoaded(bitmap: Bitmap?) {
                            val style = NotificationCompat.BigPictureStyle()
                            style.bigPicture(bitmap)
                            // In the expanded picture view the large icon becomes the app icon,
                            // decoded from resources on each load.
                            style.bigLargeIcon(BitmapFactory.decodeResource(it.resources, R.drawable.tribe_app_icon))
                            notify.setStyle(style)
                            // The id is taken when the bitmap arrives, not when the call was made,
                            // so several loads in flight take ids in completion order.
                            nf.notify(notificationId.incrementAndGet(), notify.build())
                        }
                    })
                }

            }
        }

        /**
         * First tries the app notification settings screen, setting both the standard extra names
         * and the app_package/app_uid forms. If startActivity throws, it opens the app details
         * screen for this package instead.
         */
        fun openNotificationSettings(context: Context) {
            val intent = Intent()
            try {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.applicationInfo.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                intent.putExtra("app_package", context.applicationInfo.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // The same Intent is reused, so the extras set above are still present on the
                // fallback intent.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", context.applicationInfo.packageName)
                intent.data = Uri.fromParts("package", context.applicationInfo.packageName, null)

                context.startActivity(intent)
            }

        }
    }
}
