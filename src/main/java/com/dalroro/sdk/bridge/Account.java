/*
 * Exposes account-binding operations to a bridge as static handlers that each take a context, a
 * parameter map and a DYBridgeCallback. Phone handlers read phoneNum, areaCode and captcha from
 * the map and run a fresh BindPhoneManager with a numeric mode. They turn its captcha callbacks
 * into a single onError or onResult(null). Third-party bind, unbind and status handlers set a
 * BindCallBack on the BindUnionManager from getInstance before calling it, so member replies come
 * back as JSON under "unionInfo". startGeeTest runs a GeeTest3 flow from the given codeData and
 * returns the validation triple or an error code.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.geetest.GeeTest3Manager;
import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.user.bean.Member;
import com.evmeto.sdk.user.bind.bindPhone.BindPhoneManager;
import com.evmeto.sdk.user.bind.bindUnion.BindUnionManager;
import com.evmeto.sdk.user.processor.ThirdPartyLoginProcessor;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * function: 账号
 */
public class Account extends BridgeHandler {

    public static PatchRedirect patch$Redirect;

    // mode 3: bind a new phone
    public static void bindNewPhoneCaptchaSend(Context context, Map serviceParams, DYBridgeCallback callback) {
        sendCaptcha(context, serviceParams, callback, 3);
    }

    public static void bindNewPhoneCaptchaVerify(Context context, Map serviceParams, DYBridgeCallback callback) {
        verifyCaptcha(context, serviceParams, callback, 3);
    }

    // mode 1: bind phone
    public static void bindPhoneCaptchaSend(Context context, Map serviceParams, DYBridgeCallback callback) {
        sendCaptcha(context, serviceParams, callback, 1);
    }

    public static void bindPhoneCaptchaVerify(Context context, Map serviceParams, DYBridgeCallback callback) {
        verifyCaptcha(context, serviceParams, callback, 1);
    }

    /**
     * Maps unionType "0" to WEIXIN and "1" to QQ. The raw value goes through String.valueOf, so a
     * missing key becomes the text "null" and, like any other value, lands in the error branch.
     * The callback is set before the type check, so a BindCallBack is installed even when the
     * request is rejected.
     */
    public static void bindUnion(Context context, Map serviceParams, DYBridgeCallback callback) {
        BindUnionManager bindUnionManager = BindUnionManager.getInstance(context);
        bindUnionManager.setCallback(new BindCallBack(callback));
        String unionType = String.valueOf(serviceParams.get("unionType"));
        if (TextUtils.equals("0", unionType)) {
            bindUnionManager.bind(ThirdPartyLoginProcessor.ThirdParty.WEIXIN);
        } else if (TextUtils.equals("1", unionType)) {
            bindUnionManager.bind(ThirdPartyLoginProcessor.ThirdParty.QQ);
        } else {
            callback.onError(ERROR_PARAMS_NOT_FOUND, "不支持该类型");
        }
    }

    /**
     * No parameters are read. The reply arrives through BindCallBack as either onStatusFailed or
     * onBindStatus, and the latter is turned into the unionInfo array.
     */
    public static void bindUnionStatus(Context context, Map serviceParams, DYBridgeCallback callback) {
        BindUnionManager bindUnionManager = BindUnionManager.getInstance(context);
        bindUnionManager.setCallback(new BindCallBack(callback));
        bindUnionManager.requestBindStatus();
    }

    public static void sendCaptcha(Context context, Map serviceParams, DYBridgeCallback callback, int mode) {
        // String.valueOf turns a missing entry into the literal text "null" instead of failing, so
        // an absent phoneNum or areaCode is passed on as "null".
        String phoneNum = String.valueOf(serviceParams.get("phoneNum"));
        String areaCode = String.valueOf(serviceParams.get("areaCode"));
        // A new manager is created per request, so the callback registered below serves only this
        // send.
        BindPhoneManager bindPhoneManager = new BindPhoneManager(context);
        // In this request onSendFailed forwards the error and onSendSuccess reports success with a
        // null result. The two verify callbacks are ignored, so the bridge hears only one outcome.
        bindPhoneManager.setPhone(areaCode, phoneNum, mode, new BindPhoneManager.ICaptchaCallback() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onSendFailed(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSendSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onVerifyFailed(int code, String desc) {
            }

            @Override
            public void onVerifySuccess(String mfsStr) {
            }
        });
        // The number, mode and callback are all handed over in setPhone first, because sendCaptcha
        // itself takes no arguments.
        bindPhoneManager.sendCaptcha();
    }

    public static void verifyCaptcha(Context context, Map serviceParams, DYBridgeCallback callback, int mode) {
        String phoneNum = String.valueOf(serviceParams.get("phoneNum"));
        String areaCode = String.valueOf(serviceParams.get("areaCode"));
        // The captcha goes through the same String.valueOf conversion, so a missing code reaches
        // verifyCaptcha as "null".
        String captcha = String.valueOf(serviceParams.get("captcha"));
        BindPhoneManager bindPhoneManager = new BindPhoneManager(context);
        // Slots differ from sendCaptcha. Here onVerifyFailed forwards the error and onVerifySuccess
        // reports success, while the two send callbacks are ignored. Keep each mapping with its own
        // request.
        bindPhoneManager.setPhone(areaCode, phoneNum, mode, new BindPhoneManager.ICaptchaCallback() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onSendFailed(int code, String desc) {
            }

            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onVerifyFailed(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onVerifySuccess(String mfsStr) {
                callback.onResult(null);
            }
        });
        bindPhoneManager.verifyCaptcha(captcha);
    }

    public static void startGeeTest(Context context, Map serviceParams, DYBridgeCallback callback) {
        // This is a direct cast, unlike the phone handlers. A missing codeData therefore reaches
        // startCustomFlow as null, and a non-String value throws ClassCastException here.
        String codeData = (String) serviceParams.get("codeData");
        GeeTest3Manager geeTest3Manager = new GeeTest3Manager(context);
        geeTest3Manager.setDelegate(new GeeTest3Manager.GeeTest3Delegate() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onSuccess(GeeTest3SecondValidateBean bean) {
                // Keys use bracketed form-field names, giving {"codeData[challenge]": …,
                // "codeData[validate]": …, "codeData[seccode]": …}, copied straight from the
                // second-validate bean.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("codeData[challenge]", bean.getChallenge());
                jsonObject.put("codeData[validate]", bean.getValidate());
                jsonObject.put("codeData[seccode]", bean.getSeccode());
                callback.onResult(jsonObject);
            }

            @Override
            public void onFailed(boolean isPhoneNum) {
                // The emitted "1" is only a trigger, and observeOn moves the error report onto the
                // Android main thread. isPhoneNum is not read, so every failure reports -10001
                // with the same message.
                Observable.just("1")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {

                            public static PatchRedirect patchRedirect;

                            @Override
                            public void call(String s) {
                                callback.onError(-10001, "内部错误");
                            }
                        });
            }

            @Override
            public void onCancel() {
                // This uses the same main-thread hop as onFailed. Cancel shares code -10001 and
                // differs from a failure only in its message text.
                Observable.just("1")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {

                            public static PatchRedirect patchRedirect;

                            @Override
                            public void call(String s) {
                                callback.onError(-10001, "已取消");
                            }
                        });
            }
        });

        // The delegate is registered first, and startCustomFlow then runs the check and reports
        // back through it.
        geeTest3Manager.startCustomFlow(codeData);
    }

    // mode 2: unbind phone
    public static void unbindPhoneCaptchaSend(Context context, Map serviceParams, DYBridgeCallback callback) {
        sendCaptcha(context, serviceParams, callback, 2);
    }

    public static void unbindPhoneCaptchaVerify(Context context, Map serviceParams, DYBridgeCallback callback) {
        verifyCaptcha(context, serviceParams, callback, 2);
    }

    /**
     * Mirrors bindUnion but calls unbind, with the same "0"/"1" mapping and the same error for any
     * other value, including a missing key.
     */
    public static void unbindUnion(Context context, Map serviceParams, DYBridgeCallback callback) {
        BindUnionManager bindUnionManager = BindUnionManager.getInstance(context);
        bindUnionManager.setCallback(new BindCallBack(callback));
        String unionType = String.valueOf(serviceParams.get("unionType"));
        if (TextUtils.equals("0", unionType)) {
            bindUnionManager.unbind(ThirdPartyLoginProcessor.ThirdParty.WEIXIN);
        } else if (TextUtils.equals("1", unionType)) {
            bindUnionManager.unbind(ThirdPartyLoginProcessor.ThirdParty.QQ);
        } else {
            callback.onError(ERROR_PARAMS_NOT_FOUND, "不支持该类型");
        }
    }

    /**
     * Adapts BindUnionManager.Callback to the bridge. Both failure callbacks share reportError and
     * both member callbacks share reportMembers, so a bind change and a status query produce the
     * same JSON shape.
     */
    public static class BindCallBack implements BindUnionManager.Callback {

        public static PatchRedirect patchRedirect;
        /**
         * May be null. Both report methods check it first and drop the outcome without any report
         * when it is missing.
         */
        public DYBridgeCallback callback;

        public BindCallBack(DYBridgeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBindFailed(int code, String msg) {
            reportError(code, msg);
        }

        @Override
        public void onStatusFailed(int code, String msg) {
            reportError(code, msg);
        }

        @Override
        public void onBindChanged(List<Member> memberList) {
            reportMembers(memberList);
        }

        @Override
        public void onBindStatus(List<Member> memberList) {
            reportMembers(memberList);
        }

        private void reportError(int code, String msg) {
            if (callback != null) {
                callback.onError(code, msg);
            }
        }

        /**
         * Builds {"unionInfo": [...]} with one object per member holding nickname, isBind and the
         * mapped unionType. A null or empty list still yields {"unionInfo": []} instead of an
         * error.
         */
        private void reportMembers(List<Member> members) {
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (members != null && members.size() > 0) {
                    for (Member member : members) {
                        JSONObject memberObj = new JSONObject();
                        memberObj.put("nickname", member.nickname);
                        memberObj.put("isBind", member.isBinded());
                        // unionType is converted through BindUnionManager.getUnionType before it
                        // is sent, so the bridge does not see the member's raw field.
                        memberObj.put("unionType", BindUnionManager.getUnionType(member.unionType));
                        jsonArray.add(memberObj);
                    }
                }
                jsonObject.put("unionInfo", jsonArray);
                callback.onResult(jsonObject);
            }
        }

    }

}
