/*
 * Checks the server for a newer app version and turns each answer into an update dialog, a
 * background download, or a signal to waiting listeners. checkUpdate sends device and app details;
 * onNext then either downloads quietly (downloadUpdate) or shows a download dialog
 * (showUpdateDialog). A quiet download that already exists on disk is verified by MD5 and, if it
 * matches, offered for install; otherwise it is fetched again while a connectivity receiver pauses
 * or resumes it on Wi-Fi changes. Every outcome ends in notifyAlertChecked, either at once or when
 * a dialog queued on LaunchLayerManager is dismissed. State lives in one shared instance, so
 * unregister should be called with the activity that registered the receiver or bound the service.
 */
package cn.dalroro.university.lib.launch.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.dalroro.university.lib.launch.utils.LaunchLayerManager;
import cn.dalroro.university.sdk.launch.R;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.lib.util.TribeActivityManager;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.douyu.lib.ui.notify.NotifyManagerUtils;

/**
 * des 版本检测 apk 下载
 *
 */

public class AppVersionManager {
    /**
     * Passed to PatchProxy.proxy at the top of each method. When the result reports isSupport, the
     * method returns at once, or returns that result, and its own body is skipped.
     */
    public static PatchRedirect patchRedirect;

    /**
     * Created eagerly when the class loads. Every caller of getInstance shares the fields below,
     * including the dialog, the flags and the callback list.
     */
    public static final AppVersionManager instance = new AppVersionManager();

    /**
     * Notification id used by showNotification; posting again under the same id replaces the
     * notification already shown.
     */
    public static int notificationId = 111;

    /**
     * Overwritten by every successful check in onNext. Read later by shouldShowUpdate to bypass
     * the once-a-day limit.
     */
    public boolean forceUpdate;

    /**
     * Listeners waiting for the update check to finish; notifyAlertChecked calls them in insertion
     * order.
     */
    public List<UpdateAlertCheckedCallback> alertCheckedCallbacks = new ArrayList<>();
    /**
     * Set true by notifyAlertChecked and never reset here, so a listener added after the first
     * finish is called right away.
     */
    public boolean alertChecked = false;
    /**
     * Holds whichever dialog was built last, by either showUpdateDialog or the install path in
     * downloadUpdate; isDialogShowing reads it.
     */
    public UpdateDialog updateDialog;

    //用于监听网络变化 方便切换的时候下载调用
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public static PatchRedirect patchRedirect;

        //查看下网络状态，wifi 下恢复下载，其他情况暂停下载
        @Override
        public void onReceive(Context context, Intent intent) {
            if(PatchProxy.proxy(new Object[]{context,intent}, this, patchRedirect, false, 3722, new Class[]{Context.class,Intent.class}, void.class).isSupport) {
                return;
            }
            // Matches the action registered in downloadUpdate, so other broadcasts delivered to
            // this receiver are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // Only a connected Wi-Fi network resumes the download. No active network (null), a
                // disconnected one or mobile data all pause it.
                if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    AppDownloadManager.getInstance().resume2();

                } else {
                    AppDownloadManager.getInstance().pause2();
                }
            }
        }
    };

    /**
     * Set only when downloadUpdate registers the receiver. unregister checks it because
     * unregisterReceiver throws for a receiver that was never registered.
     */
    public boolean receiverRegistered;

    /**
     * 检测app是否需要升级
     *
     * @param activity
     */
    public void checkUpdate(final Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 3844, new Class[]{Activity.class}, void.class).isSupport) {
            return;
        }
        // Eleven request fields. versionCode and osVersion are concatenated with "" so they are
        // never null, but the other values may be and are dropped below.
        Map<String, String> params = new HashMap<>();
        //渠道号
        params.put("channelId", DYManifestUtil.getChannel());
        //包名
        params.put("packageName", DYAppUtils.getPackageName());
        //内部版本号
        params.put("versionCode", DYAppUtils.getVersionCode() + "");
        //外部版本号
        params.put("versionName", DYAppUtils.getVersionName());
        // 用户 token
        params.put("token", UserInfoManager.getInstance().getToken());
        //系统版本号
        params.put("osVersion", DYDeviceUtils.getOsVersion() + "");
        //did
        params.put("did", DYUUIDUtils.getDeviceId());
        //手机品牌
        params.put("deviceBrand", DYDeviceUtils.getBrand());
        //手机型号
        params.put("deviceModel", DYDeviceUtils.getModel());
        //手机分辨率
        params.put("deviceResolution", DYDeviceUtils.getResolution());
        //网络环境
        params.put("netEnv", DYNetUtils.isWifi() ? "1" : "0");

        // Removes null values before the request. If, for example, getToken() returned null, the
        // "token" key would be missing and ten fields would be sent.
        params = filterNonNull(params);
        // Every path through onError and onNext either calls notifyAlertChecked directly or shows
        // a dialog whose dismissal calls it, so listeners are not left waiting.
        ServiceGenerator.create(UpdateApi.class).checkUpdate(params).subscribe(new APISubscriber<UpdateBean>() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onError(int code, String message, Throwable t) {
                if(PatchProxy.proxy(new Object[]{new Integer(code), message, t}, this, patchRedirect, false, 3656, new Class[]{Integer.TYPE,String.class,Throwable.class}, void.class).isSupport) {
                    return;
                }
                // A failed request counts as a finished check: listeners are released and no
                // update UI appears.
                MasterLog.d("AppVersionManager", "message/code = " + message + "/" + code);
                notifyAlertChecked();
            }

            @Override
            public void onNext(UpdateBean updateBean) {
                if(PatchProxy.proxy(new Object[]{updateBean}, this, patchRedirect, false, 3655, new Class[]{UpdateBean.class}, void.class).isSupport) {
                    return;
                }
                MasterLog.d("AppVersionManager", "updateBean = " + updateBean);
                if (updateBean == null) {
                    notifyAlertChecked();
                    return;
                }
                // Stored before the branch so that a later shouldShowUpdate call in the install
                // path sees this response's force flag.
                forceUpdate = updateBean.isForceUpdate();
                try {
                    if (updateBean.isUpdate()) {
                        if (!TextUtils.isEmpty(updateBean.fileUrl)) {
                            // Quiet download happens only when the update is optional and silence
                            // is "1". For example, force=true with silence "1" still shows the
                            // dialog, without a cancel button.
                            if (!updateBean.isForceUpdate() && TextUtils.equals(updateBean.silence, "1")) {
                                downloadUpdate(updateBean, activity);
                            } else {
                                showUpdateDialog(updateBean, activity);
                            }
                        } else {
                            notifyAlertChecked();
                        }
                    } else {
                        notifyAlertChecked();
                    }
                } catch (Exception e) {
                    // Any exception raised while branching or building the dialog still releases
                    // the listeners.
                    notifyAlertChecked();
                }
            }
        });
    }

    /**
     * 取消 广播与服务绑定
     *
     * @param activity
     */
    public void unregister(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 3856, new Class[]{Activity.class}, void.class).isSupport) {
            return;
        }
        // The receiver is registered with the Activity passed to downloadUpdate, so the same
        // activity (or its context) should be passed here.
        if (receiverRegistered) {
            activity.unregisterReceiver(connectivityReceiver);
        }

        // serviceConnection exists only after bindDownloadService has run; before that there is
        // nothing to unbind.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }

    /**
     * 增加弹窗监听
     *
     * @param alertCheckedCallback
     */
    public void addAlertCheckedCallback(UpdateAlertCheckedCallback alertCheckedCallback) {
        if(PatchProxy.proxy(new Object[]{alertCheckedCallback}, this, patchRedirect, false, 3852, new Class[]{UpdateAlertCheckedCallback.class}, void.class).isSupport) {
            return;
        }
        // If the check has already finished, notifyAlertChecked runs again for the whole list, so
        // earlier listeners are called a second time too.
        alertCheckedCallbacks.add(alertCheckedCallback);
        if (alertChecked) {
            notifyAlertChecked();
        }
    }

    /**
     * 移除弹窗监听
     *
     * @param alertCheckedCallback
     */
    public void removeAlertCheckedCallback(UpdateAlertCheckedCallback alertCheckedCallback) {
        if(PatchProxy.proxy(new Object[]{alertCheckedCallback}, this, patchRedirect, false, 3853, new Class[]{UpdateAlertCheckedCallback.class}, void.class).isSupport) {
            return;
        }
        // Removing a listener that was never added does nothing.
        if (alertCheckedCallbacks.contains(alertCheckedCallback)) {
            alertCheckedCallbacks.remove(alertCheckedCallback);
        }
    }

    //显示更新对话框
    private void showUpdateDialog(final UpdateBean bean, final Activity activity) {
        if(PatchProxy.proxy(new Object[]{bean,activity}, this, patchRedirect, false, 3847, new Class[]{UpdateBean.class,Activity.class}, void.class).isSupport) {
            return;
        }
        // A dead or closing activity cannot host a dialog, so the check is treated as finished
        // without showing anything.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            notifyAlertChecked();
            return;
        }
        if (bean == null) {
            notifyAlertChecked();
            return;
        }
        // This path does not consult shouldShowUpdate; every check that reports an update with a
        // file URL ends up here unless it was a quiet download.
        updateDialog = new UpdateDialog(activity);
        updateDialog.setVersion(bean.versionName);
        updateDialog.setContent(bean.changelog);
        // A forced update hides the cancel button, and setCancelable(false) below blocks the back
        // key, so the dialog can only be left through its own actions.
        updateDialog.setCancelVisible(!bean.isForceUpdate());
        updateDialog.setExtra(bean.versionCode);
        updateDialog.setEventCallBack(new UpdateDialog.EventCallBack() {
            public static PatchRedirect patchRedirect;

            @Override
            public void update() {
                if(PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 3811, new Class[]{}, void.class).isSupport) {
                    return;
                }
                // Without a connection the dialog only shows a toast and stays in place. With a
                // connection, startDownload binds the download service for bean.fileUrl.
                if (!DYNetUtils.isConnected()) {
                    ToastUtils.show(R.string.network_disconnect);
                    return;
                }
                ToastUtils.show("开始更新");
                startDownload(activity, bean.fileUrl);
            }

            @Override
            public void onCancel() {
            }
        });
        updateDialog.setCancelable(false);
        // The dialog is queued as a launch layer instead of being shown at once; run executes when
        // LaunchLayerManager reaches it.
        LaunchLayerManager.INSTANCE.post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 3733, new Class[]{}, void.class).isSupport) {
                    return;
                }
                if (updateDialog != null) {
                    // The dismiss listener is attached before show, so closing the dialog advances
                    // the layer queue and releases the update-check listeners.
                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public static PatchRedirect patchRedirect;

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 3730, new Class[]{DialogInterface.class}, void.class).isSupport) {
                                return;
                            }
                            LaunchLayerManager.INSTANCE.runNext();
                            AppVersionManager.this.notifyAlertChecked();
                        }
                    });
                    // If the activity is no longer current, runNext still advances the launch
                    // layer queue so later layers are not held up. The show time is written only
                    // when the dialog is shown.
                    if (TribeActivityManager.getInstance().isCurrentActivity(activity)) {
                        updateDialog.show();
                        DYKV.getInstance().putLong("update_dialog_show_time", System.currentTimeMillis());
                    } else {
                        LaunchLayerManager.INSTANCE.runNext();
                        AppVersionManager.this.notifyAlertChecked();
                    }
                }
            }
        });
    }

    /**
     * Posts an ongoing notification with a custom RemoteViews layout; tapping it launches a new
     * Intent for the given activity's class.
     */
    private void showNotification(Activity activity) {
        if(PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 3855, new Class[]{Activity.class}, void.class).isSupport) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per activity class and
        // refreshes its extras.
        PendingIntent pendingintent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manger = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = NotifyManagerUtils.createBuilder(activity, DYManifestUtil.getChannel(), DYAppUtils.getAppName(), 1);
        builder.setSmallIcon(R.drawable.icon_about_app);
        final RemoteViews remoteView = new RemoteViews(activity.getPackageName(), R.layout.remoteview_noti_simple);
        remoteView.setTextViewText(R.id.noti_tv, "嗨咩版本更新");
        remoteView.setImageViewBitmap(R.id.notify_imageview, BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_about_app));
        // setOngoing(true) keeps the notification from being swiped away; setAutoCancel removes it
        // when it is tapped.
        builder.setDefaults(4)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContent(remoteView)
                .setContentIntent(pendingintent);
        Notification notification = builder.build();
        manger.notify(notificationId, notification);
    }

    /**
     * 通知监听者检测完毕
     */
    private void notifyAlertChecked() {
        if(PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 3851, new Class[]{}, void.class).isSupport) {
            return;
        }
        // The flag is set before the loop, so a listener added during a callback sees alertChecked
        // true and is notified at once.
        AppVersionManager.this.alertChecked = true;
        if (alertCheckedCallbacks != null && !alertCheckedCallbacks.isEmpty()) {
            for (UpdateAlertCheckedCallback callback : alertCheckedCallbacks) {
                callback.callback();
            }
        }
    }

    /**
     * 真实开始下载
     *
     * @param activity
     * @param fileUrl
     */
    private void startDownload(Activity activity, String fileUrl) {
        if(PatchProxy.proxy(new Object[]{activity,fileUrl}, this, patchRedirect, false, 3850, new Class[]{Activity.class,String.class}, void.class).isSupport) {
            return;
        }
        // Downloading goes through the bound DownloadService, unlike the quiet path, which calls
        // AppDownloadManager directly.
        bindDownloadService(activity, fileUrl);
    }

    private void downloadUpdate(final UpdateBean bean, final Activity activity) {
        if(PatchProxy.proxy(new Object[]{bean,activity}, this, patchRedirect, false, 3848, new Class[]{UpdateBean.class,Activity.class}, void.class).isSupport) {
            return;
        }
        // An empty URL gives nothing to download, so the check simply ends.
        if (bean == null || TextUtils.isEmpty(bean.fileUrl)) {
            notifyAlertChecked();
            return;
        }
        // If the file is already on disk, it is verified against bean.fileMd5 before install is
        // offered; otherwise the download starts in the else branch below.
        final String fileUrl = bean.fileUrl;
        //判断当前app文件是否已经下载过，若已下载过，需要校验本地文件的 md5 是否与服务端一致
        if (AppDownloadManager.getInstance().isDownloaded(fileUrl)) {
            //已经下载过了
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                public static PatchRedirect patchRedirect;

                // Runs on an io thread because of subscribeOn, since hashing a whole APK file can
                // take a while; the result is delivered on the main thread.
                public void checkFileMd5(Subscriber<? super Boolean> subscriber) {
                    if(PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 3833, new Class[]{Subscriber.class}, void.class).isSupport) {
                        return;
                    }
                    try {
                        String filePath = AppDownloadManager.getInstance().getFilePath(fileUrl);
                        if (filePath == null) {
                            subscriber.onError(new IllegalStateException("file is null"));
                        } else {
                            // Emits true only when the local hash equals the server hash;
                            // TextUtils.equals also returns true when both are null.
                            subscriber.onNext(TextUtils.equals(DYMD5Utils.getFileMD5(new File(filePath)), bean.fileMd5));
                        }
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }

                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    if(PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 3834, new Class[]{Object.class}, void.class).isSupport) {
                        return;
                    }
                    checkFileMd5(subscriber);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        public static PatchRedirect patchRedirect;

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if(PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 3688, new Class[]{Throwable.class}, void.class).isSupport) {
                                return;
                            }
                            // Any failure while locating or hashing the file is handled like a
                            // mismatch: the file is deleted, downloaded again, and the check ends
                            // with no dialog.
                            AppDownloadManager.getInstance().cancel2(fileUrl, true);
                            AppDownloadManager.getInstance().download(fileUrl, null);
                            notifyAlertChecked();
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if(PatchProxy.proxy(new Object[]{aBoolean}, this, patchRedirect, false, 3690, new Class[]{Object.class}, void.class).isSupport) {
                                return;
                            }
                            handleCheckResult(aBoolean);
                        }

                        public void handleCheckResult(Boolean ret) {
                            if(PatchProxy.proxy(new Object[]{ret}, this, patchRedirect, false, 3689, new Class[]{Boolean.class}, void.class).isSupport) {
                                return;
                            }
                            // A matching hash means the downloaded APK is complete and is offered
                            // for install; a mismatch falls to the re-download branch.
                            if (ret) {
                                //md5 相同
                                //弹窗提示用户更新
                                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                                    notifyAlertChecked();
                                    return;
                                }
                                // Stops the install dialog if one is already showing or if it was
                                // already shown today, unless the update is forced.
                                if (!shouldShowUpdate()) {
                                    notifyAlertChecked();
                                    return;
                                }
                                updateDialog = new UpdateDialog(activity);
                                updateDialog.setVersion(bean.versionName);
                                updateDialog.setExtra(bean.versionCode);
                                updateDialog.setContent(bean.changelog);
                                updateDialog.setUpdateMode(2);
                                updateDialog.setCancelVisible(!bean.isForceUpdate());
                                // In this dialog the update action installs the verified local
                                // file through InstallUtils instead of downloading again.
                                updateDialog.setEventCallBack(new UpdateDialog.EventCallBack() {
                                    public static PatchRedirect patchRedirect;

                                    @Override
                                    public void update() {
                                        if(PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 3841, new Class[]{}, void.class).isSupport) {
                                            return;
                                        }
                                        String s = AppDownloadManager.getInstance().getFilePath(fileUrl);
                                        InstallUtils.installApk(new File(s), activity, true);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                // Same queued display as in showUpdateDialog: dismissal advances
                                // LaunchLayerManager and notifies the listeners.
                                updateDialog.setCancelable(false);
                                LaunchLayerManager.INSTANCE.post(new Runnable() {
                                    public static PatchRedirect patchRedirect;

                                    @Override
                                    public void run() {
                                        if(PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 3687, new Class[]{}, void.class).isSupport) {
                                            return;
                                        }
                                        if (updateDialog != null) {
                                            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                public static PatchRedirect patchRedirect;

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if(PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 3658, new Class[]{DialogInterface.class}, void.class).isSupport) {
                                                        return;
                                                    }
                                                    LaunchLayerManager.INSTANCE.runNext();
                                                    AppVersionManager.this.notifyAlertChecked();
                                                }
                                            });
                                            updateDialog.show();
                                            // The stored time is what shouldShowUpdate compares
                                            // with to allow at most one non-forced install prompt
                                            // per day.
                                            DYKV.getInstance().putLong("update_dialog_show_time", System.currentTimeMillis());
                                        }

                                    }
                                });
                                //md5 相同 弹窗提示安装
                            } else {
                                //md5不同，删除下载文件 重新开启下载
                                AppDownloadManager.getInstance().cancel2(fileUrl, true);
                                // The listeners are released right away; the new download
                                // continues in the background and no dialog is shown on this
                                // check.
                                AppDownloadManager.getInstance().download(fileUrl, null);
                                notifyAlertChecked();
                            }
                        }
                    });

        } else {
            //没下载过 重新下载
            IntentFilter intentFilter = new IntentFilter();
            // This action string equals ConnectivityManager.CONNECTIVITY_ACTION, which
            // connectivityReceiver checks for.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            activity.registerReceiver(connectivityReceiver, intentFilter);
            receiverRegistered = true;
            // The download starts on whatever network is current; later connectivity changes pause
            // it off Wi-Fi and resume it on Wi-Fi.
            AppDownloadManager.getInstance().download(fileUrl, null);
            // The check ends without waiting for the download; an install prompt can only appear
            // on a later check, through the MD5 branch.
            notifyAlertChecked();
        }
    }

    private void bindDownloadService(final Context context, final String fileUrl) {
        if(PatchProxy.proxy(new Object[]{context,fileUrl}, this, patchRedirect, false, 3854, new Class[]{Context.class,String.class}, void.class).isSupport) {
            return;
        }
        // The connection is created only once, so onServiceConnected always uses the fileUrl and
        // context captured by the first call.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if(PatchProxy.proxy(new Object[]{name,service}, this, patchRedirect, false, 3792, new Class[]{ComponentName.class,IBinder.class}, void.class).isSupport) {
                        return;
                    }
                    if (service instanceof DownloadService.DownloadBinder) {
                        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                        // Downloading starts only after the service is connected and returns a
                        // DownloadBinder; any other binder is ignored.
                        binder.startDownload(fileUrl, context);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
        }
        // Both starts and binds the service; the binding stays active until unregister calls
        // unbindService.
        DownloadService.startAndBind(context, serviceConnection);
    }

    /**
     * Created lazily by bindDownloadService and kept for unregister.
     */
    public ServiceConnection serviceConnection;

    public static AppVersionManager getInstance() {
        return instance;
    }

    //是否需要展示弹窗：已经显示时不展示；强制更新时展示；否则同一天内只展示一次
    private boolean shouldShowUpdate() {
        // A proxied result replaces the whole decision below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3845, new Class[0], boolean.class);
        if(patchProxyResult.isSupport) {
            return (Boolean) patchProxyResult.result;
        }
        if (isDialogShowing()) {
            return false;
        }
        // A forced update ignores the daily limit, but a dialog that is already showing still
        // blocks a second one.
        if (forceUpdate) {
            return true;
        }
        long checkTime = System.currentTimeMillis();
        // -1 is the default when no dialog time has been stored under "update_dialog_show_time".
        long showTIme = DYKV.getInstance().getLong("update_dialog_show_time", -1);
        //如果 showTIme = -1 则未弹框过 直接展示
        if (showTIme == -1) {
            return true;
        }
        // Example: last shown yesterday, so isSameDay is false and the dialog is shown; last shown
        // earlier today, so it is true and the dialog is skipped.
        return !DYDateUtils.isSameDay(checkTime, showTIme);
    }

    private boolean isDialogShowing() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3849, new Class[0], boolean.class);
        if(patchProxyResult.isSupport) {
            return (Boolean) patchProxyResult.result;
        }
        // Only the most recently built dialog is checked, because both dialog paths store into the
        // same field.
        return updateDialog != null && updateDialog.isShowing();
    }

    /**
     * 过滤所有value为null的数据
     *
     * @param params
     * @return
     */
    private Map<String, String> filterNonNull(Map<String, String> params) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, patchRedirect, false, 3846, new Class[]{Map.class}, Map.class);
        if(patchProxyResult.isSupport) {
            return (Map) patchProxyResult.result;
        }
        // A new map is built, so the caller's map is left unchanged; an empty input yields an
        // empty map.
        Map<String, String> targetMap = new HashMap<>();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                targetMap.put(key, value);
            }
        }
        return targetMap;
    }
}
