/*
 * Declares the push service an app drives. init takes a context, a debug flag and the
 * IDYPushSdkCallback that receives events; the remaining methods cover tags, alias and account
 * binding, a check of the user's push switch, and unregister.
 */
package com.evmeto.sdk.push;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.List;

import rx.Single;

public interface IDYPushSdk {
    /**
     * Interface fields are implicitly static and final, so this field is always null.
     */
    public static PatchRedirect patchRedirect = null;

    /**
     * 初始化推送服务
     */
    public void init(Context context, boolean debug, IDYPushSdkCallback callback);

    /**
     * 设置推送标签
     */
    public void setTags(List<DYPushTag> tags);

    /**
     * 设置alias
     */
    public void addAlias(String alias, String sequence);

    /**
     * 获取推送标签
     */
    public Single<List<DYPushTag>> fetchTags();

    /**
     * 移除alias
     */
    public void removeAlias(String alias, String sequence);

    /**
     * 绑定账号
     */
    public void bindAccount(String cid, String sequence);

    /**
     * 解绑账号
     */
    public void unbindAccount(String cid, String sequence);

    /**
     * 判断用户是否打开了推送开关
     */
    public boolean isPushEnabled(Context context);

    /**
     * 取消推送注册
     */
    public void unregister();
}
