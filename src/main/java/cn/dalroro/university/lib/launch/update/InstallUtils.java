/*
 * Opens the system package installer for a downloaded APK. When asked, it first compares the
 * archive's package name with the running app's and deletes the file if they differ. installApk
 * calls isPackageNameMatching for that check, and the check answers true whenever the archive
 * cannot be read, so only a readable archive with a different package name is refused.
 */
package cn.dalroro.university.lib.launch.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYFileUtils;
import com.orhanobut.logger.MasterLog;

import java.io.File;

public class InstallUtils {

    public static PatchRedirect patchRedirect;

    // checkPackageName 参数用于控制是否需要检查新版本包名与应用包名是否一致
    public static void installApk(File file, Context context, boolean checkPackageName) {
        if (PatchProxy.proxy(new Object[]{file, context, Byte.valueOf(checkPackageName ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 3862, new Class[]{File.class, Context.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // A null context returns before any check, so the file is neither installed nor deleted.
        if (context == null) {
            return;
        }
        if (checkPackageName) {
            boolean isSamePkgName = isPackageNameMatching(context, file);
            // 删除错误的安装包，防止下载到其他或者其他混入的包
            MasterLog.i("tester42", "checkPackageName result: " + isSamePkgName);
            if (!isSamePkgName){
                // The mismatched file is deleted and no installer is opened.
                DYFileUtils.deleteFile(file.getAbsolutePath());
                return;
            }
        }
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces the FLAG_ACTIVITY_NEW_TASK set above with the read grant that
                // lets the installer open the content Uri; the check below adds NEW_TASK back for
                // contexts that are not an Activity.
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(
                        FileProvider.getUriForFile(context, "cn.dalroro.gallery.provider", file),
                        "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            // Starting an activity from a context that is not an Activity, such as the download
            // service, needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(installIntent);
        } catch (Exception e) {
            // Any failure, such as no activity being able to handle the intent, is only logged.
            MasterLog.d("install", e.getMessage());
        }
    }

    public static boolean isPackageNameMatching(Context context, File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, file}, null, patchRedirect, true, 3863, new Class[]{Context.class, File.class}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            MasterLog.i("tester42", "check apk path: " + file.getAbsolutePath());
            PackageInfo packageArchiveInfoPackageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            // A null result means the file could not be parsed as an APK.
            if (packageArchiveInfoPackageInfo == null || TextUtils.isEmpty(packageArchiveInfoPackageInfo.packageName)) {
                // 解析不出来，就认为一致吧，判断异常不能影响更新
                return true;
            }
            MasterLog.i("tester42", "apk packageName: " + packageArchiveInfoPackageInfo.packageName);
            MasterLog.i("tester42", "app packageName: " + context.getPackageName());
            // For example, an archive declaring the same package name as the app returns true.
            return TextUtils.equals(context.getPackageName(),
                    packageArchiveInfoPackageInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while reading the archive also counts as a match.
            return true;
        }
    }

}
