/*
 * Holds the fields of an update check as Strings, with flags written as "1", and derives two
 * yes/no answers from them. Every field is a String, so the whole object can be serialized as
 * declared.
 */
package cn.dalroro.university.lib.launch.update;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 下载apk存储bean
 * </pre>
 */
public class UpdateBean implements Serializable {
    /**
     * Passed to PatchProxy.proxy in each method; when a call reports isSupport, its result is
     * returned instead of the one computed here.
     */
    public static PatchRedirect patch$Redirect;
    /**
     * 是否静默升级
     */
    public static final String DO_SILENCE_LOGIC = "1";

    /**
     * 是否升级:1-有新版本
     */
    public String needUpdate;
    /**
     * app版本号
     */
    public String versionCode;
    /**
     * app版本名称
     */
    public String versionName;
    /**
     * 升级文件（apk）下载
     */
    public String fileUrl;
    /**
     * 安装包size
     */
    public String fileSize;
    /**
     * 安装包的md5
     */
    public String fileMd5;
    /**
     * 推送的版本时间
     */
    public String updateTime;
    /**
     * 升级备注
     */
    public String changelog;

    /**
     * 是否全量强制更新：为 1 时该版本是强制升级版本
     */
    public String beForceUpdateAll;

    /**
     * 静默升级标识
     */
    public String silence;

    /**
     * 灰度升级比例
     */
    public String upgradedPercent;

    public boolean isForceUpdate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 3717, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        // TextUtils.equals is null-safe: null or any value other than "1", such as "0" or "true",
        // gives false.
        return TextUtils.equals(beForceUpdateAll, DO_SILENCE_LOGIC);
    }

    public boolean isUpdate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 3716, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when needUpdate is exactly "1"; null gives false.
        return TextUtils.equals(needUpdate, DO_SILENCE_LOGIC);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 3718, new Class[0], String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        // silence and upgradedPercent are left out of this string.
        return "UpdateBean{" +
                "needUpdate='" + needUpdate + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", changelog='" + changelog + '\'' +
                ", beForceUpdateAll=" + beForceUpdateAll +
                '}';
    }
}
