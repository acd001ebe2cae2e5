/*
 * Lets the bridge set up and control audio players that MediaManager keeps under caller-chosen
 * mediaIds. applyAudio configures a mediaId with a source and playback flags, and playAudio,
 * pauseAudio and releaseAudio then act on that id. Each handler checks its params and reports
 * ERROR_PARAMS_NOT_FOUND when they are missing or empty. Successful apply, play, pause and release
 * calls send no result to the callback.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import cn.dalroro.sdk.media.MediaManager;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;

import java.util.Map;

// 音频管理
public class MediaPlayer extends BridgeHandler {

    /**
     * 为 mediaId 设置音频，播放前先调用
     *
     * url 以 http 开头时播放网络音频，否则按名称匹配 raw 资源
     *
     * @param params
     * url : String 资源地址
     * mediaId : String  媒体播放编号
     * autoPlay : bool 是否自动开始播放
     * repeat : bool 是否循环
     */
    public static void applyAudio(Context context, Map params, DYBridgeCallback callback) {
        // mediaId and url are cast directly, so they must be strings.
        String mediaId = (String) params.get("mediaId");
        String url = (String) params.get("url");
        // autoPlay and repeat must be present as booleans.
        Boolean autoPlay = (Boolean) params.get("autoPlay");
        Boolean repeat = (Boolean) params.get("repeat");
        if(!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(url) && autoPlay != null && repeat != null){
            MediaManager.MediaParams media = new MediaManager.MediaParams();
            media.setAutoPlay(autoPlay);
            media.setLooping(repeat);
            // A url starting with "http" (which also covers https) is played from the network. Any
            // other url is treated as the name of a raw resource in this app's package; for
            // example, "click" resolves R.raw.click.
            if(url.startsWith("http")){
               media.setUrl(url);
            }else{
                // getIdentifier returns 0 when no raw resource has that name, and the 0 is passed
                // on as is.
                int id = context.getResources().getIdentifier(url, "raw", context.getPackageName());
                media.setRowResId(id);
            }
            MediaManager.INSTANCE.applyMedia(context, mediaId, media);

        }else{
             // Both mediaId and url must be non-empty, and both flags present.
             callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND,"msg");
        }
    }

    /**
     * 播放音频
     * @param params
     * mediaId : String  媒体播放编号
     */
    public static void playAudio(Context context, Map params, DYBridgeCallback callback) {
        String mediaId = (String) params.get("mediaId");
        // An empty or missing mediaId is rejected; otherwise MediaManager plays the audio applied
        // under that id.
        if(!TextUtils.isEmpty(mediaId)){
            MediaManager.INSTANCE.play(mediaId);
        }else{
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND,"msg");
        }
    }

    public static void pauseAudio(Context context, Map params, DYBridgeCallback callback) {
        String mediaId = (String) params.get("mediaId");
        if(!TextUtils.isEmpty(mediaId)){
            MediaManager.INSTANCE.pause(mediaId);
        }else{
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND,"msg");
        }
    }

    /**
     * 释放音频
     * @param params
     * mediaId : String  媒体播放编号
     */
    public static void releaseAudio(Context context, Map params, DYBridgeCallback callback) {
        String mediaId = (String) params.get("mediaId");
        if(!TextUtils.isEmpty(mediaId)){
            MediaManager.INSTANCE.release(mediaId);
        }else{
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND,"msg");
        }
    }

    /**
     * Takes no params and returns {data: the media id MediaManager currently holds}.
     */
    public static void currentMediaId(Context context, Map params, DYBridgeCallback callback) {
        JSONObject result = new JSONObject();
        result.put("data", MediaManager.INSTANCE.getMediaId());
        callback.onResult(result);
    }
}
