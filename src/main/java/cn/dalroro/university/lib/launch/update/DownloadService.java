/*
 * Runs the download of an update package as a service that is both started and bound, and shows
 * its progress in a custom notification. A client binds, gets the DownloadBinder and calls
 * startDownload. The download library's listener turns progress, completion and failure into
 * messages on handler, and the message listener set up in onCreate turns those into notification
 * changes. A failed attempt, or a completion without a file, is retried after a delay until
 * MAX_RETRY_COUNT is reached. Only then does the failure notification appear, and tapping it
 * broadcasts ACTION_RETRY to start again. A lifecycle state observer sets the service-level
 * downloading flag, which decides whether a finished file is installed at once or held in
 * downloadedFile until state 1 arrives.
 */
package cn.dalroro.university.lib.launch.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.lifecycle.LifecycleStoreOwner;
import cn.dalroro.university.lib.launch.lifecycle.LifecycleViewModel;
import cn.dalroro.university.sdk.launch.R;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.download.DYDownload;
import com.evmeto.sdk.download.DYDownloadTask;
import com.evmeto.sdk.download.listener.SimpleDYDownloadListener;
import com.orhanobut.logger.MasterLog;

import java.io.File;

import tv.douyu.lib.ui.notify.NotifyManagerUtils;

/**
 * 下载服务
 */
public class DownloadService extends Service implements DYIMagicHandler {

    /**
     * Passed to every PatchProxy.proxy call in this class; when such a call reports isSupport, the
     * method body after it is skipped.
     */
    public static PatchRedirect patchRedirect;

    public static final String TAG = "DownloadService";
    // 定义静态变量
    public final static int MSG_PROGRESS = 0x100;
    /**
     * These codes are handled by the handler listener installed in onCreate: MSG_PROGRESS carries
     * the whole percent in arg1, while MSG_COMPLETED and MSG_FAILED carry no data.
     */
    public final static int MSG_COMPLETED = 0x101;
    public final static int MSG_FAILED = 0x102;

    // 重试相关的变量
    public int retryCount = 0;
    /**
     * Counted against retryCount, which starts at 0: failures at counts 0, 1 and 2 each schedule a
     * retry, and the failure at count 3 shows the failure notification, so at most four attempts
     * run.
     */
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Milliseconds handed to postDelayed before a scheduled retryDownload runs.
     */
    public static final int RETRY_DELAY_MS = 2000; // 2秒延迟

    /**
     * Built by showStartNotification; the progress, failure and completion methods all change or
     * repost this same object and do nothing while it is null.
     */
    public Notification notification;
    public NotificationManager notificationManager;
    /**
     * A fixed id, so every notify call replaces the same notification entry and the completion
     * path can cancel it.
     */
    public int notificationId = 0x436;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Last whole percent seen by the download listener; a progress message is sent only when a new
     * value is larger, and it is reset to 0 after a fileless completion, a success or a final
     * failure.
     */
    public int progress;
    /**
     * Set only by stateObserver here: true on state 2 and false on state 1. It is separate from
     * DownloadBinder.downloading. When it is true, a completed file is kept in downloadedFile
     * instead of being installed.
     */
    public boolean downloading;
    /**
     * Installed and then cleared by stateObserver when state 1 is observed.
     */
    public File downloadedFile; // 保存下载完成的文件

    /**
     * Listener callbacks reach the notification code only through this handler; onCreate installs
     * its message listener and onDestroy clears the work still queued on it.
     */
    public DYMagicHandler handler = DYMagicHandlerFactory.create(DYMagicHandlerFactory.Scope.USE_APPLICATION_HANDLER, this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance, so all bound callers share its url and its
        // duplicate-start guard.
        return binder;
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3668, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onCreate();
        // ViewModelProvider returns the same LifecycleViewModel for the same store, so onDestroy
        // can fetch this instance again to unregister.
        LifecycleViewModel stateViewModel = new ViewModelProvider(LifecycleStoreOwner.INSTANCE).get(LifecycleViewModel.class);
        // observeForever has no lifecycle owner, so the observer stays registered until
        // removeObserver is called in onDestroy.
        stateViewModel.getState().observeForever(stateObserver);
        // 初始化组件
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Translates each download outcome into a notification change; message codes not listed
        // below are ignored.
        handler.setMessageListener(new DYMagicHandler.MessageListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onMessage(Message message) {
                if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 3664,
                        new Class[]{Message.class}, Void.TYPE).isSupport) {
                    return;
                }
                switch (message.what) {
                    case MSG_PROGRESS:
                        // arg1 holds the integer percent that the progress listener put into the
                        // message.
                        updateProgress(DownloadService.this, message.arg1);
                        break;
                    case MSG_COMPLETED:
                        notifyCompleted(DownloadService.this);
                        break;
                    case MSG_FAILED:
                        notifyFailed(DownloadService.this);
                        break;
                }
            }
        });

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RETRY);
        // Receives the broadcast sent when the failure notification is tapped; it is paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(retryReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3669, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // The observer must be removed by hand because observeForever would otherwise keep this
        // anonymous observer, and through it the service, referenced.
        new ViewModelProvider(LifecycleStoreOwner.INSTANCE).get(LifecycleViewModel.class).getState().removeObserver(stateObserver);
        // Pairs with registerReceiver in onCreate. The removeCallbacksAndMessages(null) call that
        // follows also drops delayed retry runnables, so no retry fires after the service is
        // destroyed.
        unregisterReceiver(retryReceiver);
        // 清除所有消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 状态观察器，观察状态的变化(前后台)
     */
    public Observer<Integer> stateObserver = new Observer<Integer>() {
        public static PatchRedirect patchRedirect;

        @Override
        public void onChanged(Integer state) {
            if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect, false, 3864, new Class[]{Integer.class}, Void.TYPE).isSupport) {
                return;
            }
            // State 1: any pending file is installed with the package-name check and then dropped,
            // so it is offered only once.
            if (state == 1) {
                // APP恢复前台，若有待下APK，直接提示安装
                downloading = false;
                if (downloadedFile != null) {
                    InstallUtils.installApk(downloadedFile, DownloadService.this, true);
                    downloadedFile = null;
                }
            } else if (state == 2) {
                // State 2: completions that arrive from now on are held in downloadedFile instead
                // of being installed.
                downloading = true;
            }
        }
    };


    /**
     * The service is started before it is bound so that it keeps running after the caller unbinds;
     * BIND_AUTO_CREATE creates it if it does not exist yet.
     */
    public static void startAndBind(Context context, ServiceConnection connection) {
        if (PatchProxy.proxy(new Object[]{context, connection}, null, patchRedirect, true, 3667, new Class[]{Context.class, ServiceConnection.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent downIntent = new Intent(context, DownloadService.class);
        context.startService(downIntent);
        context.bindService(downIntent, connection, BIND_AUTO_CREATE);
    }

    /**
     * The single binder returned from onBind; retryReceiver also uses it to restart the last url.
     */
    public DownloadBinder binder = new DownloadBinder();

    /**
     * 更新下载文案
     */
    private void showStartNotification(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3670, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT means repeated calls reuse and update a
        // single PendingIntent.
        int requestCode = 0;

        // The builder is created once and reused by later starts, including each retry, since
        // every startDownload calls notifyStart.
        if (notificationBuilder == null) {
            notificationBuilder = NotifyManagerUtils.createBuilder(context, DYManifestUtil.getChannel(), DYAppUtils.getAppName(), 1);
        }

        notificationBuilder.setSmallIcon(R.drawable.icon_about_app);
        // A fresh RemoteViews shows the progress bar and text and hides the failure text and retry
        // control, so a restart after a failure brings back the downloading layout.
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.remoteview_noti);

        // Shows the stored progress field, drawn on a bar with a maximum of 100; on a first start
        // this is 0.
        contentView.setTextViewText(R.id.noti_tv, "嗨咩正在下载"+progress+"%");
        contentView.setProgressBar(R.id.noti_pd, 100, progress, false);
        contentView.setViewVisibility(R.id.noti_pd, View.VISIBLE);
        contentView.setViewVisibility(R.id.noti_tv, View.VISIBLE);
        contentView.setViewVisibility(R.id.noti_tv_failed, View.GONE);
        contentView.setViewVisibility(R.id.noti_retry, View.GONE);

        Intent intent = new Intent(this, DownloadService.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is ongoing and does not auto-cancel, so the user cannot swipe it away
        // while the download runs.
        notificationBuilder.setTicker("嗨咩开始下载")
                .setWhen(System.currentTimeMillis())
                .setContent(contentView)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);
        notification = notificationBuilder.build();
        // Posting under notificationId replaces the failure notification left by an earlier
        // attempt.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 动态更新通知中的进度
     */
    private void updateNotificationProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, patchRedirect, false, 3671, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Does nothing until showStartNotification has built the notification, so progress
        // messages that arrive earlier are dropped.
        if (notification != null) {
            // A new RemoteViews replaces the old one instead of editing it, which also clears any
            // failure layout left on the same notification object.
            RemoteViews contentView = new RemoteViews(getPackageName(),
                    R.layout.remoteview_noti);
            contentView.setTextViewText(R.id.noti_tv, "嗨咩正在下载" + progress + "%");
            // For example, progress 42 fills 42 of 100 on the bar and the text ends in 42%.
            contentView.setProgressBar(R.id.noti_pd, 100, progress, false);
            contentView.setViewVisibility(R.id.noti_pd, View.VISIBLE);
            contentView.setViewVisibility(R.id.noti_tv, View.VISIBLE);
            contentView.setViewVisibility(R.id.noti_tv_failed, View.GONE);
            contentView.setViewVisibility(R.id.noti_retry, View.GONE);

            notification.contentView = contentView;
            // Marked ongoing again, because showFailedNotification clears this flag on the same
            // object.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // 更新通知
            notificationManager.notify(notificationId, notification);
        }
    }


    /**
     * 显示下载失败的通知
     */
    private void showFailedNotification() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3673, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (notification != null) {
            notification.tickerText = "嗨咩下载失败";
            // Edits the existing contentView in place, swapping the progress views for the failure
            // text and the retry control.
            notification.contentView.setTextViewText(R.id.noti_tv_failed, "嗨咩下载失败");
            notification.contentView.setViewVisibility(R.id.noti_pd, View.GONE);
            notification.contentView.setViewVisibility(R.id.noti_tv, View.GONE);
            notification.contentView.setViewVisibility(R.id.noti_tv_failed, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.noti_retry, View.VISIBLE);

            // 添加重试点击事件
            Intent intent = new Intent(ACTION_RETRY);
            // The whole root view becomes the tap target; the broadcast reaches retryReceiver,
            // which is registered only while this service exists.
            notification.contentView.setOnClickPendingIntent(R.id.noti_root_view,
                    PendingIntent.getBroadcast(DownloadService.this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));

            // Clearing the ongoing flag lets the user dismiss the failure notification.
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationId, notification);
            notificationManager.cancel(0);
        }
    }

    /**
     * 显示下载完成的通知
     */

    private void showCompletedNotification() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3672, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (notification != null) {
            notification.tickerText = "嗨咩下载完成";
            notification.contentView.setTextViewText(R.id.noti_tv, "100%");

            // 取消 FLAG_ONGOING_EVENT 标志，允许通知被清除
            notification.flags &= ~Notification.FLAG_ONGOING_EVENT;

            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Shared by the failure notification's broadcast intent and the receiver's IntentFilter.
     */
    public static final String ACTION_RETRY = "action_retry";

    // 广播接收器
    public BroadcastReceiver retryReceiver = new BroadcastReceiver() {
        public static PatchRedirect patchRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, patchRedirect, false, 3793, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupport) {
                return;
            }
            if (ACTION_RETRY.equals(intent.getAction())) {
                if (binder!= null) {
                    retryCount = 0; // 重置重试计数
                    // resumeDownload restarts from the stored url without incrementing retryCount,
                    // so a tapped retry gets the full set of automatic retries; it does nothing
                    // when no url has been stored.
                    binder.resumeDownload(context);
                }
            }
        }
    };

    /**
     * Returned to bound clients; it holds the url of the current download and a guard flag that is
     * separate from the service's downloading field.
     */
    public class DownloadBinder extends Binder {
        public static PatchRedirect patchRedirect;
        /**
         * Written by startDownload and reused by retryDownload and resumeDownload.
         */
        public String url;

        // 跟踪下载状态的标志，防止重复调用
        public boolean downloading = false;

        /**
         * Static helper through which the anonymous download listener clears this binder's guard
         * flag.
         */
        public static boolean setDownloading(DownloadBinder binder, boolean downloading) {
            binder.downloading = downloading;
            return downloading;
        }

        /**
         * 重试下载
         */
        public void retryDownload(final Context context) {
            if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3790, new Class[]{Context.class}, Void.TYPE).isSupport) {
                return;
            }
            if (url == null) {
                return;
            }
            // 增加重试计数
            retryCount++;

            // Runs through startDownload, so it is ignored if the guard is still set; the listener
            // clears the guard right after scheduling the retry, well before RETRY_DELAY_MS has
            // passed.
            startDownload(url, context);
        }

        /**
         * 恢复下载
         */

        public void resumeDownload(final Context context) {
            if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3789, new Class[]{Context.class}, Void.TYPE).isSupport) {
                return;
            }
            if (url == null) {
                return;
            }
            // Unlike retryDownload, this leaves retryCount unchanged.
            startDownload(url, context);
        }

        /**
         * 开始下载
         */
        public void startDownload(String url, final Context context) {
            if (PatchProxy.proxy(new Object[]{url, context}, this, patchRedirect, false, 3791, new Class[]{String.class, Context.class}, Void.TYPE).isSupport) {
                return;
            }
            // 如果已经在下载中，则不再重复启动
            if (downloading) {
                // Only the completed and error callbacks clear this flag again.
                return;
            }
            downloading = true;
            this.url = url;

            // TextUtils.isEmpty treats both null and an empty string as missing.
            if (TextUtils.isEmpty(url)) {
                MasterLog.i("downFile", "url is null");
                return;
            }

            // 显示通知
            notifyStart(DownloadService.this, context);

            // Takes everything after the last '/': a url ending in /pkg/app.apk gives app.apk.
            // With no '/', lastIndexOf returns -1 and the whole url is used.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // The file goes into the shared download directory, so each retry of the same url
            // targets the same path.
            DYDownloadTask task = new DYDownloadTask.Builder(url, DYFileUtils.getDownloadDir().getAbsolutePath(), fileName).build();
            // The callbacks below only update fields and send messages to, or post work on,
            // handler; the notification changes happen in the handler's message listener.
            DYDownload.with().enqueue(task, new SimpleDYDownloadListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void completed(@NonNull DYDownloadTask task, long totalBytes) {
                    if (PatchProxy.proxy(new Object[]{task, new Long(totalBytes)}, this, patchRedirect, false, 3837, new Class[]{DYDownloadTask.class, Long.TYPE}, Void.TYPE).isSupport) {
                        return;
                    }
                    //完成下载
                    if (task.getFile() == null) {
                        // A completion without a file is treated like an error: retry while the
                        // count allows, otherwise report failure.
                        if (getHandler(DownloadService.this) != null) {
                            // 下载失败，检查重试次数
                            if (getRetryCount(DownloadService.this)< MAX_RETRY_COUNT) {
                                // 准备重试，不发送失败消息
                                getHandler(DownloadService.this).postDelayed(new Runnable() {
                                    public static PatchRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3868, new Class[0], Void.TYPE).isSupport) {
                                            return;
                                        }
                                        // 手动触发重试
                                        retryDownload(context);
                                    }
                                }, RETRY_DELAY_MS);
                            } else {
                                // 重试次数已用完，发送失败消息
                                Message message = getHandler(DownloadService.this).obtainMessage(MSG_FAILED);
                                // Final failure: the handler turns this message into
                                // showFailedNotification, and progress goes back to 0.
                                getHandler(DownloadService.this).sendMessage(message);
                                setProgress(DownloadService.this, 0);
                            }
                        }
                    } else {
                        if (getHandler(DownloadService.this) != null) {
                            // MSG_COMPLETED leads to showCompletedNotification, which cancels the
                            // progress notification.
                            Message message = getHandler(DownloadService.this).obtainMessage(MSG_COMPLETED);
                            getHandler(DownloadService.this).sendMessage(message);
                        }
                        // 判断APP前后台
                        if (!isDownloading(DownloadService.this)) {
                            // Installed at once with the package-name check; installApk deletes
                            // the file if its package does not match.
                            InstallUtils.installApk(task.getFile(), DownloadService.this, true);
                        } else {
                            // 保存下载完成的文件，稍后处理
                            setDownloadedFile(DownloadService.this, task.getFile());
                        }
                    }
                    // Runs on every completion, including the fileless retry path, so the next
                    // attempt compares its progress against 0.
                    setProgress(DownloadService.this, 0);
                    // Cleared only after any retry has been scheduled, so the delayed
                    // retryDownload finds the guard open.
                    setDownloading(DownloadBinder.this, false); // 重置下载状态
                }

                @Override
                public void error(@NonNull DYDownloadTask task, @Nullable Exception e) {
                    if (PatchProxy.proxy(new Object[]{task, e}, this, patchRedirect, false, 3838, new Class[]{DYDownloadTask.class, Exception.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    if (getHandler(DownloadService.this) != null) {
                        // 下载失败，检查重试次数
                        if (getRetryCount(DownloadService.this) < MAX_RETRY_COUNT) {
                            // 准备重试，不发送失败消息
                            getHandler(DownloadService.this).postDelayed(new Runnable() {
                                public static PatchRedirect patchRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3715, new Class[0], Void.TYPE).isSupport) {
                                        return;
                                    }
                                    // 手动触发重试
                                    retryDownload(context);
                                }
                            }, RETRY_DELAY_MS);
                        } else {
                            // 重试次数已用完，发送失败消息
                            Message message = getHandler(DownloadService.this).obtainMessage(MSG_FAILED);
                            getHandler(DownloadService.this).sendMessage(message);
                            // On the error path, progress is reset only on final failure; after a
                            // retried error the old value stays stored until the new attempt's
                            // first progress callback overwrites it.
                            setProgress(DownloadService.this, 0);
                        }
                    }
                    // Clears the guard after the retry has been posted; that retry then restarts
                    // through startDownload once RETRY_DELAY_MS has passed.
                    setDownloading(DownloadBinder.this, false); // 重置下载状态
                }

                @Override
                public void progress(@NonNull DYDownloadTask task, float progress, long sofar) {
                    if (PatchProxy.proxy(new Object[]{task, new Float(progress), new Long(sofar)}, this, patchRedirect, false, 3836, new Class[]{DYDownloadTask.class, Float.TYPE, Long.TYPE}, Void.TYPE).isSupport) {
                        return;
                    }
                    // Casting truncates toward zero, so 41.9 becomes 41; the value is later drawn
                    // against a maximum of 100.
                    int i = (int) progress;
                    // Sends a message only when the whole percent rises. For example, with 40
                    // stored, 41.2 sends MSG_PROGRESS and then 41.9 does not, which limits
                    // notification updates.
                    if (i > getProgress(DownloadService.this) && getHandler(DownloadService.this) != null) {
                        Message message = getHandler(DownloadService.this).obtainMessage(MSG_PROGRESS);
                        message.arg1 = i;
                        getHandler(DownloadService.this).sendMessage(message);
                    }
                    // Stored even when it is not larger, so a new attempt that starts below the
                    // old value resets the baseline: after 60, a callback at 5 sends nothing and
                    // the next one at 6 does.
                    setProgress(DownloadService.this, i);
                }
            });
        }
    }

    /**
     * 更新通知栏进度，由消息触发
     */
    public static void updateProgress(DownloadService downloadService, int i) {
        if (PatchProxy.proxy(new Object[]{downloadService, new Integer(i)}, null, patchRedirect, true, 3674, new Class[]{DownloadService.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // These static methods are the entry points used by the handler listener; each forwards to
        // the matching private notification method.
        downloadService.updateNotificationProgress(i);
    }

    /**
     * 完成下载，由消息触发
     */
    public static void notifyCompleted(DownloadService downloadService) {
        if (PatchProxy.proxy(new Object[]{downloadService}, null, patchRedirect, true, 3675, new Class[]{DownloadService.class}, Void.TYPE).isSupport) {
            return;
        }
        downloadService.showCompletedNotification();

    }

    /**
     * 下载失败，由消息触发
     */
    public static void notifyFailed(DownloadService downloadService) {
        if (PatchProxy.proxy(new Object[]{downloadService}, null, patchRedirect, true, 3676, new Class[]{DownloadService.class}, Void.TYPE).isSupport) {
            return;
        }
        downloadService.showFailedNotification();
    }

    /**
     * 开始下载
     */
    public static void notifyStart(DownloadService downloadService, Context context) {
        if (PatchProxy.proxy(new Object[]{downloadService, context}, null, patchRedirect, true, 3677, new Class[]{DownloadService.class, Context.class}, Void.TYPE).isSupport) {
            return;
        }
        // The caller's context is used only to create the notification builder the first time.
        downloadService.showStartNotification(context);
    }

    /**
     * Static accessors that let the anonymous listener classes read and write the service's
     * fields; each setter returns the value it stored.
     */
    public static int getProgress(DownloadService downloadService) {
        return downloadService.progress;
    }

    public static int setProgress(DownloadService downloadService, int i) {
        downloadService.progress = i;
        return i;
    }

    public static boolean isDownloading(DownloadService downloadService) {
        return downloadService.downloading;
    }

    public static boolean setDownloading(DownloadService downloadService, boolean i) {
        downloadService.downloading = i;
        return i;
    }

    public static File getDownloadedFile(DownloadService downloadService) {
        return downloadService.downloadedFile;
    }

    public static File setDownloadedFile(DownloadService downloadService, File file) {
        downloadService.downloadedFile = file;
        return file;
    }

    public static DYMagicHandler getHandler(DownloadService downloadService) {
        return downloadService.handler;
    }

    public static int getRetryCount(DownloadService downloadService) {
        return downloadService.retryCount;
    }

    public static int setRetryCount(DownloadService downloadService, int count) {
        downloadService.retryCount = count;
        return count;
    }

    public static int incrementRetryCount(DownloadService downloadService) {
        // A post-increment: it returns the count before incrementing, so a count of 2 returns 2
        // and leaves retryCount at 3.
        return downloadService.retryCount++;
    }

    public static DownloadBinder getBinder(DownloadService downloadService) {
        return downloadService.binder;
    }
}
