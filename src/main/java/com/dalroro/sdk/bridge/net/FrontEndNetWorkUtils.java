package com.dalroro.sdk.bridge.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.Map;

import rx.Subscriber;

/**
 * 前端请求方法
 * 分为自定义host和非自定义两种
 */
public class FrontEndNetWorkUtils {
    public static PatchRedirect patchRedirect;

    //type
    public static final String TYPE_DEFAULT = "0";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";

    //method
    public static final String METHOD_POST = "post";

    /**
     * 请求
     * @param method 请求方式
     * @param baseUrlHost 默认host
     * @param host 指定host
     * @param url 请求url
     * @param paramsQuery 请求参数
     * @param fieldMap post请求参数
     * @param headers head
     * @param subscriber 请求回调
     */
    public static void request(String method, String baseUrlHost, String host, String url, Map<String, Object> paramsQuery,Map<String,Object> fieldMap, Map<String, Object> headers, APISubscriber<String> subscriber) {

        // && binds tighter than ||, so the request is a POST when the method is "post" in any
        // case, or when fieldMap is non-empty. For example, method "GET" with fields {a=1} is
        // still posted.
        boolean isPost = !TextUtils.isEmpty(method) && TextUtils.equals(method.toLowerCase(), METHOD_POST) || (null != fieldMap && !fieldMap.isEmpty());

        // A non-empty host is written into the caller's paramsQuery map, which is then sent as the
        // "host" query parameter. In that case paramsQuery must be non-null and mutable.
        if (!TextUtils.isEmpty(host)) {
            paramsQuery.put("host", host);
            if (isPost) {
                postRequest(baseUrlHost, url, paramsQuery, fieldMap, headers, subscriber);
            } else {
                getRequest(baseUrlHost, url, paramsQuery, headers, subscriber);
            }
        } else {
            // With no host, the request goes through the Backup paths, without a host parameter.
            if (isPost) {
                postRequestBackup(baseUrlHost, url, paramsQuery, fieldMap, headers, subscriber);
            } else {
                getRequestBackup(baseUrlHost, url, paramsQuery, headers, subscriber);
            }
        }
    }

    /**
     * get方式请求
     *
     * @param baseUrlHost 默认host
     * @param url host后续数据
     * @param paramsQuery 请求参数
     * @param headers head
     * @param subscriber 请求回调
     */
    public static void getRequest(String baseUrlHost, String url, Map<String, Object> paramsQuery, Map<String, Object> headers, APISubscriber<String> subscriber) {
        url = resolveUrl(url, baseUrlHost);
        ServiceGenerator.create(FrontEndApi.class)
                .get(url, paramsQuery, headers)
                .subscribe(subscriber);
    }

    // 直接返回原url，不拼接host
    @NonNull
    public static String resolveUrl(String url, String baseUrlHost) {
        // baseUrlHost is ignored and url is returned unchanged, so callers must pass a URL the
        // service can use as it stands.
        return url;
    }

    /**
     * get方式
     * @param baseUrlHost 默认host
     * @param url host后续url
     * @param paramsQuery 请求参数
     * @param headers head
     * @param subscriber 请求回调
     */
    public static void getRequestBackup(String baseUrlHost, String url, Map<String, Object> paramsQuery, Map<String, Object> headers, APISubscriber<String> subscriber) {
        url = resolveUrl(url, baseUrlHost);
        ServiceGenerator.create(FrontEndApi.class)
                .get(url, paramsQuery, headers)
                .subscribe(subscriber);
    }

    /**
     * post请求
     *
     * @param baseUrlHost 默认host
     * @param url host后续url
     * @param paramsQuery 请求参数
     * @param field 请求参数
     * @param headers head
     * @param subscriber 请求回调
     */
    public static void postRequest(String baseUrlHost, String url, Map<String, Object> paramsQuery, Map<String,Object> field, Map<String, Object> headers, Subscriber<String> subscriber) {
        url = resolveUrl(url, baseUrlHost);
        ServiceGenerator.create(FrontEndApi.class)
                .postWithHeaders(url, paramsQuery, field,headers)
                .subscribe(subscriber);
    }

    /**
     * post请求
     * @param baseUrlHost 默认host
     * @param url host后url
     * @param paramsQuery 请求参数
     * @param field 请求参数
     * @param headers head
     * @param subscriber 请求回调
     */
    public static void postRequestBackup(String baseUrlHost, String url, Map<String, Object> paramsQuery,Map<String,Object> field, Map<String, Object> headers, Subscriber<String> subscriber) {
        url = resolveUrl(url, baseUrlHost);
        ServiceGenerator.create(FrontEndApi.class)
                .postWithHeaders(url,paramsQuery,field, headers)
                .subscribe(subscriber);
    }

}
