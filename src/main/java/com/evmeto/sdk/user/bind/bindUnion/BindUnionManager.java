/*
 * Tracks and changes the third-party accounts linked to the signed-in user through one shared
 * instance. getInstance() hands out that instance and overwrites its context with the caller's.
 * bind() and unbind() report through notifyBindFailed() or onBindChanged(), and
 * requestBindStatus() reads the list from a fresh user-info fetch. Every result goes to the single
 * callback field, which is read only when each answer arrives.
 */
package com.evmeto.sdk.user.bind.bindUnion;

import android.content.Context;

import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.Constants;
import com.evmeto.sdk.user.UserProxy;
import com.evmeto.sdk.user.api.UserApi;
import com.evmeto.sdk.user.bean.Member;
import com.evmeto.sdk.user.bean.UserInfo;
import com.evmeto.sdk.user.processor.ThirdPartyLoginProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Third-party accounts of the signed-in user: their bind status, binding and unbinding.
 * Results go to the one callback set last; release() drops it when the page goes.
 */
public class BindUnionManager {

    private static BindUnionManager instance;

    public Context context;
    public Callback callback;

    /**
     * Synchronized so that two first calls cannot create two instances; every call, even a later
     * one, replaces the stored context, which bind() then checks through isInstalled().
     */
    public static synchronized BindUnionManager getInstance(Context context) {
        if (instance == null) {
            instance = new BindUnionManager();
        }
        instance.context = context;
        return instance;
    }

    /**
     * The type the pages use for a platform name (WEIXIN, QQ, WEIBO): "0" WeChat, "1" QQ,
     * "2" Weibo, "" for any other.
     */
    public static String getUnionType(String thirdParty) {
        // Compares with the enum constant names, case-sensitively: "QQ" gives "1", while "qq" or
        // null gives "".
        if (ThirdPartyLoginProcessor.ThirdParty.WEIXIN.name().equals(thirdParty)) {
            return "0";
        } else if (ThirdPartyLoginProcessor.ThirdParty.QQ.name().equals(thirdParty)) {
            return "1";
        } else if (ThirdPartyLoginProcessor.ThirdParty.WEIBO.name().equals(thirdParty)) {
            return "2";
        }
        return "";
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Binding needs the platform's authorization, which the OAuth SDK of this build does not
     * give (see ThirdPartyLoginProcessor), so it ends as not installed or cancelled.
     */
    public void bind(ThirdPartyLoginProcessor.ThirdParty thirdParty) {
        // isInstalled() is false for any context that is not an Activity, so after getInstance()
        // with an application context, binding always fails as not installed.
        if (!ThirdPartyLoginProcessor.isInstalled(context, thirdParty)) {
            notifyBindFailed(ThirdPartyLoginProcessor.ERROR_NOT_INSTALLED, "未安装客户端");
            return;
        }
        // Reached whenever the client is installed; no request is made.
        notifyBindFailed(ThirdPartyLoginProcessor.ERROR_CANCEL, "已取消");
    }

    public void unbind(ThirdPartyLoginProcessor.ThirdParty thirdParty) {
        Map<String, String> params = new HashMap<>();
        // The server gets the enum constant's name, e.g. "WEIBO".
        params.put("unionType", thirdParty.name());
        ServiceGenerator.create(UserApi.class).unbindUnion(Constants.HOST, params).subscribe(new APISubscriber<List<Member>>() {
            @Override
            public void onFailure(int code, String msg, Throwable e) {
                notifyBindFailed(code, msg);
            }

            @Override
            public void onNext(List<Member> members) {
                // The user info is fetched again first; then the callback gets the member list
                // from the unbind response.
                UserProxy.refreshUserInfo();
                if (callback != null) {
                    callback.onBindChanged(members);
                }
            }
        });
    }

    /**
     * The bind status comes with the user info, which is fetched again for it.
     */
    public void requestBindStatus() {
        // The fully qualified name is needed because the nested Callback interface of this class
        // hides the user-SDK Callback.
        UserProxy.fetchUserInfo(new com.evmeto.sdk.user.callback.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                if (callback != null) {
                    callback.onBindStatus(info.memberUnion);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onStatusFailed(code, msg);
                }
            }
        });
    }

    /**
     * After this, results of requests still in flight are dropped, and bind() runs with a null
     * context, which isInstalled() treats as not installed.
     */
    public void release() {
        callback = null;
        context = null;
    }

    private void notifyBindFailed(int code, String msg) {
        if (callback != null) {
            callback.onBindFailed(code, msg);
        }
    }

    public interface Callback {

        void onBindFailed(int code, String msg);

        void onStatusFailed(int code, String msg);

        void onBindChanged(List<Member> members);

        void onBindStatus(List<Member> members);
    }
}
