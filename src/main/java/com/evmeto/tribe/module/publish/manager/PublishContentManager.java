/*
 * Runs publish jobs for image posts, video posts and mixed content posts. Local files are uploaded
 * first through UploadManager, then a parameter map goes to PublishApi, which creates new content
 * when contentId is empty and saves an edit otherwise. A public entry builds a PublishInfo through
 * PublishInfoUtils, and the matching start method registers it with a fresh PublishProgressInfo in
 * the shared list and map. Upload results then pass through nested callbacks to a submit method
 * and on to a success or failure handler, while registered PublishProgressCallback listeners get
 * progress, completion and error events. Successful jobs leave the list and map; failed ones stay,
 * so retryPublishTask and deletePublishInfo can still find them by taskId.
 */
package com.evmeto.tribe.module.publish.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.dalroro.university.publish.PublishDataDrafts;
import cn.dalroro.university.publish.bean.UploadContentTypeBean;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dylog.DYLogSdk;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.bean.ErrorModel;
import com.evmeto.sdk.net.callback.NewAPISubscriber;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.bean.PublishFailModel;
import com.evmeto.tribe.module.publish.callback.Callback;
import com.evmeto.tribe.module.publish.model.CreateContentBean;
import com.evmeto.tribe.module.publish.model.PublishImageBean;
import com.evmeto.tribe.module.publish.model.PublishInfo;
import com.evmeto.tribe.module.publish.model.PublishProgressInfo;
import com.evmeto.tribe.module.publish.runnable.UploadRunnable;
import com.evmeto.tribe.module.publish.utils.DYKVUtils;
import com.evmeto.tribe.module.publish.utils.PublishInfoUtils;
import com.evmeto.tribe.sdk.upload.UploadManager;
import com.evmeto.tribe.sdk.upload.bean.FileUploadResult;
import com.evmeto.tribe.sdk.upload.bean.ImageUploadBean;
import com.evmeto.tribe.sdk.upload.callback.UploadCallback;
import com.orhanobut.logger.MasterLog;
import com.dranorex.api.publish.PublishApi;
import com.dranorex.api.publish.PublishProgressCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used as a process-wide singleton through getInstance, so every job shares the lists, map, flags
 * and listeners held in its instance fields.
 */
public class PublishContentManager {

    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Delay in milliseconds before uploadImageWithRetry reruns an upload after a type-3 failure;
     * each retry waits the full 3000 ms on a new Timer.
     */
    public static final int RETRY_DELAY_MS = 3000;
    /**
     * Jobs known to the manager, newest first because registerPublishInfo inserts at index 0.
     * There is at most one entry per taskId; an entry is dropped on success or by
     * deletePublishInfo, but it is kept after a failure.
     */
    public List<PublishInfo> publishInfoList = new ArrayList<>();
    /**
     * Live progress keyed by taskId, filled and emptied alongside publishInfoList. The same
     * PublishProgressInfo object is changed during uploads, so an object handed out by the getters
     * keeps changing afterwards.
     */
    public Map<String, PublishProgressInfo> progressInfoMap = new HashMap<>();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    public static volatile PublishContentManager instance;
    /**
     * Listeners are notified by plain for-each loops, so adding or removing one from inside a
     * notification would make that loop throw ConcurrentModificationException.
     */
    public List<PublishProgressCallback> progressCallbacks = new ArrayList<>();
    /**
     * Per-flow running flags, set true when a start method begins and cleared only by that flow's
     * success or failure handler; isPublishing reads them.
     */
    public boolean isPublishingVideo;
    public boolean isPublishingImageBeans;
    public boolean isPublishingContentTypes;
    public static final String TAG = "PublishContentManager";

    /**
     * Lazily creates the singleton. The second null check inside the lock stops two threads that
     * both passed the first check from each creating a manager.
     */
    public static PublishContentManager getInstance() {
        if (instance == null) {
            synchronized (PublishContentManager.class) {
                if (instance == null) {
                    instance = new PublishContentManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否正在发布图片
     */
    private boolean isImageBeanPublishing() {
        return isPublishingImageBeans;
    }

    /**
     * 判断是否正在发布内容
     */
    private boolean isContentTypePublishing() {
        return isPublishingContentTypes;
    }

    /**
     * Backs type 3 in isPublishing, which therefore always reports false for that type.
     */
    private boolean isUnusedPublishing() {
        return false;
    }

    /**
     * 判断是否正在发布视频
     */
    private boolean isVideoPublishing() {
        return isPublishingVideo;
    }

    /**
     * Records a job before it starts: it hands the job to DYKVUtils for storage, replaces any list
     * entry with the same taskId and maps the new progress object. Callers build progressInfo from
     * publishInfo.taskId, so the key removed and the key put are the same.
     */
    private void registerPublishInfo(final PublishInfo publishInfo, final PublishProgressInfo progressInfo) {
        //存入发布信息
        DYKVUtils.savePublishInfo(publishInfo);

        //存入List
        for (PublishInfo info : publishInfoList) {
            if (TextUtils.equals(info.taskId, publishInfo.taskId)) {
                // Removing inside the for-each is only allowed because the loop stops right after;
                // continuing would throw ConcurrentModificationException. A retry passes the same
                // object, which is removed here and re-added at the front.
                publishInfoList.remove(info);
                break;
            }
        }

        //存入Map
        if (progressInfoMap.containsKey(progressInfo.taskId)) {
            progressInfoMap.remove(progressInfo.taskId);
        }

        // Index 0 keeps the newest or most recently retried job first in the list that
        // getPublishInfoList returns.
        publishInfoList.add(0, publishInfo);
        progressInfoMap.put(publishInfo.taskId, progressInfo);
    }

    /**
     * 提交图片内容
     */
    private void submitImageContent(final PublishInfo info, List<PublishImageBean> imageBeans, final Callback<String> callback) {
        // Only non-null fields become request parameters, so an absent value is left out rather
        // than sent empty; contentId also skips the empty string.
        Map<String, String> params = new HashMap<>();
        String targetId = info.targetId;
        if (targetId != null) {
            params.put("targetId", targetId);
        }

        String content = info.content;
        if (content != null) {  // 内容文本
            params.put("content", content);
        }

        if (!TextUtils.isEmpty(info.contentId)) {
            params.put("contentId", info.contentId);
        }

        String title = info.title;
        if (title != null) {
            params.put("title", title);
        }

        // navigateCate is dereferenced without a check, so every PublishInfo reaching any of the
        // three submit methods must carry one.
        String nid = info.navigateCate.nid;
        if (nid != null) {
            params.put("nid", nid);
        }

        String geospatial = info.geospatial;
        if (geospatial != null) {  // 用户定位信息
            params.put("geospatial", geospatial);
        }

        String geoName = info.geoName;
        if (geoName != null) {  // 定位信息名称
            params.put("geoName", geoName);
        }

        String contentType = info.contentType;
        if (contentType != null) {
            params.put("contentType", contentType);
        }
        String price = info.price;
        if (price != null) {
            // Converts the decimal price string to a whole count of hundredths: "12.5" gives 1250,
            // and "19.99" gives 1999 because BigDecimal.valueOf uses the double's shortest string
            // form. longValue cuts any further fraction, so "0.015" gives 1. A non-numeric string
            // makes Double.parseDouble throw NumberFormatException before any request is sent.
            params.put("price", String.valueOf(BigDecimal.valueOf(Double.parseDouble(price)).multiply(BigDecimal.valueOf(100)).longValue()));
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Image paths, already replaced by uploaded URLs where an upload succeeded, are joined
        // with commas: paths a, b, c become "a,b,c". A null or empty list sends no imgUrls key.
        if (imageBeans != null && !imageBeans.isEmpty()) {
            int size = imageBeans.size();
            stringBuilder.append(imageBeans.get(0).path);
            for (int i = 1; i < imageBeans.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(imageBeans.get(i).path);
            }
            params.put("imgUrls", stringBuilder.toString());
        }

        sendPublishRequest(info, callback, params);
    }

    /**
     * Builds the request for text and mixed content. Unlike the image and video variants, it adds
     * vote, topic and inner-chain fields and always sends isAnonym as "1" or "0".
     */
    private void submitTextContent(final PublishInfo info, final Callback<String> callback) {
        Map<String, String> params = new HashMap<>();
        String targetId = info.targetId;
        if (targetId != null) {
            params.put("targetId", targetId);
        }

        if (!TextUtils.isEmpty(info.contentId)) {
            params.put("contentId", info.contentId);
        }

        String content = info.content;
        if (content != null) {  // 内容文本
            params.put("content", content);
        }

        String title = info.title;
        if (title != null) {
            params.put("title", title);
        }

        String nid = info.navigateCate.nid;
        if (nid != null) {
            params.put("nid", nid);
        }

        String geospatial = info.geospatial;
        if (geospatial != null) {  // 用户定位信息
            params.put("geospatial", geospatial);
        }

        String geoName = info.geoName;
        if (geoName != null) {  // 定位信息名称
            params.put("geoName", geoName);
        }

        String contentType = info.contentType;
        if (contentType != null) {
            params.put("contentType", contentType);
        }

        String voteTitle = info.voteTitle;
        if (voteTitle != null) {
            params.put("voteTitle", voteTitle);
        }

        String voteDeadLineType = info.voteDeadLineType;
        if (voteDeadLineType != null) {
            params.put("voteDeadLineType", voteDeadLineType);
        }

        String voteDeadLine = info.voteDeadLine;
        if (voteDeadLine != null) {
            params.put("voteDeadLine", voteDeadLine);
        }

        String voteText = info.voteText;
        if (voteText != null) {
            params.put("voteText", voteText);
        }

        String topicIds = info.topicIds;
        if (topicIds != null) {
            params.put("topicIds", topicIds);
        }

        String innerChain = info.innerChain;
        if (innerChain != null) {
            params.put("innerChain", innerChain);
        }

        boolean anonymous = info.anonymous;
        params.put("isAnonym", anonymous ? "1" : "0");

        sendPublishRequest(info, callback, params);
    }

    /**
     * 提交视频内容
     */
    private void submitVideoContent(PublishInfo info, String fid, final Callback<String> callback) {
        // The video request carries the fid and the cover. startVideoPublish has already swapped a
        // local cover path for its uploaded URL; this request has no title or location fields.
        Map<String, String> params = new HashMap<>();
        String targetId = info.targetId;

        if (targetId != null) {
            params.put("targetId", targetId);
        }

        if (!TextUtils.isEmpty(info.contentId)) {
            params.put("contentId", info.contentId);
        }

        String content = info.content;

        if (content != null) {  // 内容文本
            params.put("content", content);
        }

        String nid = info.navigateCate.nid;
        if (nid != null) {
            params.put("nid", nid);
        }

        String contentType = info.contentType;
        if (contentType != null) {
            params.put("contentType", contentType);
        }

        if (fid != null) {
            params.put("fid", fid);
        }

        String coverPath = info.coverPath;
        if (coverPath != null) {
            params.put("cover", coverPath);
        }
        sendPublishRequest(info, callback, params);
    }

    /**
     * Chooses the endpoint by contentId: empty means a new post through createContent, otherwise
     * the edit is saved through saveEditContent. Both paths forward the raw response string, or
     * the error code and message, and a null callback is simply skipped.
     */
    private void sendPublishRequest(PublishInfo info, final Callback<String> resultCallback, Map<String, String> params) {
        if (TextUtils.isEmpty(info.contentId)) {
            ServiceGenerator.create(PublishApi.class).createContent(params)
                    .subscribe(new NewAPISubscriber<String>() {
                        @Override
                        public void onNext(String res) {
                            if (resultCallback != null) {
                                resultCallback.onSuccess(res);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, ErrorModel errorModel) {
                            if (resultCallback != null) {
                                resultCallback.onError(code, msg);
                            }
                        }
                    });
        } else {
            ServiceGenerator.create(PublishApi.class).saveEditContent(params)
                    .subscribe(new NewAPISubscriber<String>() {
                        @Override
                        public void onNext(String res) {
                            if (resultCallback != null) {
                                resultCallback.onSuccess(res);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, ErrorModel msgVo) {
                            if (resultCallback != null) {
                                resultCallback.onError(code, msg);
                            }
                        }
                    });
        }
    }

    /**
     * Entry point for image posts: PublishInfoUtils turns the bean and image list into a
     * PublishInfo, which then runs through startImageBeanPublish.
     */
    public void publishImageBeans(
            CreateContentBean createContentBean, List<PublishImageBean> list) {
        startImageBeanPublish(PublishInfoUtils.buildImagePublishInfo(createContentBean, list));
    }

    /**
     * Entry point for video posts: PublishInfoUtils builds the PublishInfo from the bean and the
     * local video model before startVideoPublish runs it.
     */
    public void publishVideo(CreateContentBean createContentBean,
                             LocalVideoModel localVideoModel) {
        startVideoPublish(PublishInfoUtils.buildVideoPublishInfo(createContentBean, localVideoModel));
    }

    /**
     * 开始视频发布任务
     */
    private void startVideoPublish(final PublishInfo publishInfo) {
        // Two prefix checks choose among four paths. A video path not starting with "http" must be
        // uploaded to get a fid; otherwise publishInfo.fid is used. A non-null cover not starting
        // with "http" is uploaded first and its URL written back to coverPath. With a local video
        // and a local cover the order is cover upload, video upload, submit. videoPath must be
        // non-null because startsWith is called on it.
        isPublishingVideo = true;
        final String videoPath = publishInfo.videoPath;
        final PublishProgressInfo progressInfo = new PublishProgressInfo(publishInfo.taskId);
        registerPublishInfo(publishInfo, progressInfo);

        //本地视频需先上传视频文件
        if (!videoPath.startsWith("http")) {
            if (publishInfo.coverPath != null && !publishInfo.coverPath.startsWith("http")) {
                uploadImageFile(publishInfo.coverPath, new UploadCallback<ImageUploadBean>() {
                    @Override
                    public void onSuccess(ImageUploadBean imageUploadBean) {
                        // Writing the URL back before the video upload means submitVideoContent
                        // sends the uploaded cover, and the stored PublishInfo now holds the URL
                        // instead of the local path.
                        publishInfo.coverPath = imageUploadBean.url;
                        uploadVideoFile(videoPath, new UploadCallback<FileUploadResult>() {
                            @Override
                            public void onSuccess(FileUploadResult fileUploadResult) {
                                submitVideoContent(publishInfo, fileUploadResult.fid, new Callback<String>() {
                                    @Override
                                    public void onSuccess(String res) {
                                        // Listeners hear onComplete before onVideoPublishSuccess
                                        // removes the job from the list and map, so they can still
                                        // look it up during the call.
                                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                                            progressCallback.onComplete(publishInfo);
                                        }

                                        onVideoPublishSuccess(publishInfo, progressInfo);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                                            progressCallback.onError(publishInfo);
                                        }

                                        // Every failure in this class is wrapped with the same
                                        // first argument, 2; the failure handler's isFailTypeLocal
                                        // check on the model chooses between a fixed toast and the
                                        // server message.
                                        PublishFailModel failModel = new PublishFailModel(
                                                2, code, msg);

                                        onVideoPublishFailed(publishInfo, progressInfo, failModel);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int type, int code, String msg) {
                                for (PublishProgressCallback progressCallback : progressCallbacks) {
                                    progressCallback.onError(publishInfo);
                                }

                                PublishFailModel failModel = new PublishFailModel(
                                        2, code, msg);
                                onVideoPublishFailed(publishInfo, progressInfo, failModel);
                            }

                            @Override
                            public void onProgress(long current, long max) {
                                // current and max are stored as strings on the shared progress
                                // object: 512 of 2048 gives completedUnitCount "512" and
                                // totalUnitCount "2048". The object is then pushed to every
                                // listener.
                                progressInfo.totalUnitCount = String.valueOf(max);
                                progressInfo.completedUnitCount = String.valueOf(current);

                                for (PublishProgressCallback progressCallback : progressCallbacks) {
                                    progressCallback.onProgress(progressInfo, publishInfo);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int type, int code, String msg) {
                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                            progressCallback.onError(publishInfo);
                        }
                        PublishFailModel failModel = new PublishFailModel(
                                2, code, msg);
                        onVideoPublishFailed(publishInfo, progressInfo, failModel);
                    }

                    // Cover upload progress is ignored, so listeners see progress only from the
                    // video upload.
                    @Override
                    public void onProgress(long current, long max) {

                    }
                });
            } else {
                uploadVideoFile(videoPath, new UploadCallback<FileUploadResult>() {
                    @Override
                    public void onSuccess(FileUploadResult fileUploadResult) {
                        submitVideoContent(publishInfo, fileUploadResult.fid, new Callback<String>() {
                            @Override
                            public void onSuccess(String res) {
                                for (PublishProgressCallback progressCallback : progressCallbacks) {
                                    progressCallback.onComplete(publishInfo);
                                }
                                onVideoPublishSuccess(publishInfo, progressInfo);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                for (PublishProgressCallback progressCallback : progressCallbacks) {
                                    progressCallback.onError(publishInfo);
                                }
                                PublishFailModel failModel = new PublishFailModel(
                                        2, code, msg);
                                onVideoPublishFailed(publishInfo, progressInfo, failModel);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int type, int code, String msg) {
                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                            progressCallback.onError(publishInfo);
                        }
                        PublishFailModel failModel = new PublishFailModel(
                                2, code, msg);
                        onVideoPublishFailed(publishInfo, progressInfo, failModel);
                    }

                    @Override
                    public void onProgress(long current, long max) {
                        progressInfo.totalUnitCount = String.valueOf(max);
                        progressInfo.completedUnitCount = String.valueOf(current);

                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                            progressCallback.onProgress(progressInfo, publishInfo);
                        }
                    }
                });
            }

        } else {
            // For a remote video there is no file upload, so publishInfo.fid from the built
            // PublishInfo is submitted, after a local cover is uploaded if there is one.
            if (publishInfo.coverPath != null && !publishInfo.coverPath.startsWith("http")) {
                uploadImageFile(publishInfo.coverPath, new UploadCallback<ImageUploadBean>() {
                    @Override
                    public void onSuccess(ImageUploadBean imageUploadBean) {
                        publishInfo.coverPath = imageUploadBean.url;
                        submitVideoContent(publishInfo, publishInfo.fid, new Callback<String>() {
                            @Override
                            public void onSuccess(String res) {
                                for (PublishProgressCallback progressCallback : progressCallbacks) {
                                    progressCallback.onComplete(publishInfo);
                                }
                                onVideoPublishSuccess(publishInfo, progressInfo);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                for (PublishProgressCallback progressCallback : progressCallbacks) {
                                    progressCallback.onError(publishInfo);
                                }

                                PublishFailModel failModel = new PublishFailModel(
                                        2, code, msg);

                                onVideoPublishFailed(publishInfo, progressInfo, failModel);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int type, int code, String msg) {
                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                            progressCallback.onError(publishInfo);
                        }
                        PublishFailModel failModel = new PublishFailModel(
                                2, code, msg);
                        onVideoPublishFailed(publishInfo, progressInfo, failModel);
                    }

                    @Override
                    public void onProgress(long current, long max) {

                    }
                });
            } else {
                // Both video and cover are already remote, so the request goes out directly and no
                // progress events are sent.
                submitVideoContent(publishInfo, publishInfo.fid, new Callback<String>() {
                    @Override
                    public void onSuccess(String res) {
                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                            progressCallback.onComplete(publishInfo);
                        }
                        onVideoPublishSuccess(publishInfo, progressInfo);

                    }

                    @Override
                    public void onError(int code, String msg) {
                        for (PublishProgressCallback progressCallback : progressCallbacks) {
                            progressCallback.onError(publishInfo);
                        }
                        PublishFailModel failModel = new PublishFailModel(
                                2, code, msg);
                        onVideoPublishFailed(publishInfo, progressInfo, failModel);
                    }
                });
            }
        }

    }

    /**
     * 视频发布失败
     */
    private void onVideoPublishFailed(final PublishInfo publishInfo, final PublishProgressInfo progressInfo, @NonNull final PublishFailModel failModel) {
        // Marks both the job and its progress object as failed and clears the video flag. Both
        // stay in publishInfoList and progressInfoMap, so they can still be listed or deleted. A
        // local failure shows the fixed publish_fail text; any other shows the message followed by
        // its code, such as "timeout(504)".
        publishInfo.sendingStatus = PublishInfo.DATA_SEND_FAIL;
        progressInfo.sendingStatus = PublishProgressInfo.DATA_SEND_FAIL;
        isPublishingVideo = false;
        if (failModel.isFailTypeLocal()) {
            ToastUtils.showToastRes(R.string.publish_fail);
        } else {
            ToastUtils.showToast(failModel.message + "(" + failModel.code + ")");
        }
    }

    /**
     * 视频发布成功
     */
    private void onVideoPublishSuccess(PublishInfo publishInfo, PublishProgressInfo progressInfo) {
        // Clears this target's "video" draft only when contentId is empty, so saving an edit
        // leaves the draft in place. The job then leaves the list by object identity and the map
        // by taskId.
        isPublishingVideo = false;
        PublishDataDrafts publishDataDrafts = new PublishDataDrafts(publishInfo.targetId, "video");
        if (TextUtils.isEmpty(publishInfo.contentId)) {
            publishDataDrafts.clearDraft();
        }
        publishInfoList.remove(publishInfo);
        progressInfoMap.remove(progressInfo.taskId);
        ToastUtils.showToastRes(R.string.publish_success);
    }

    /**
     * 开始图片发布任务
     */
    private void startImageBeanPublish(final PublishInfo publishInfo) {
        // Uploads local images one at a time and then submits the post. One runnable is built per
        // image up front. Each finishes by calling advanceUpload, which runs the next runnable
        // from inside the current callback, and the last one submits. Progress counts images: with
        // three images totalUnitCount is "3" and completedUnitCount steps through "1", "2", "3".
        isPublishingImageBeans = true;
        final List<PublishImageBean> imageBeanList = publishInfo.imageBeanList;
        final PublishProgressInfo progressInfo = new PublishProgressInfo(publishInfo.taskId);
        progressInfo.totalUnitCount = String.valueOf(imageBeanList.size());

        registerPublishInfo(publishInfo, progressInfo);

        // An empty list skips all uploads and submits at once, and the request carries no imgUrls
        // key.
        if (imageBeanList == null || imageBeanList.isEmpty()) {
            submitImageContent(publishInfo, imageBeanList, new Callback<String>() {
                @Override
                public void onSuccess(String res) {
                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                        progressCallback.onComplete(publishInfo);
                    }
                    onImageBeanPublishSuccess(publishInfo, progressInfo);
                }

                @Override
                public void onError(int code, String msg) {
                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                        progressCallback.onError(publishInfo);
                    }
                    PublishFailModel failModel = new PublishFailModel(
                            2, code, msg);
                    onImageBeanPublishFailed(publishInfo, progressInfo, failModel);
                }
            });
        } else {
            DYLogSdk.info(TAG, "publishImageContent with size : " + imageBeanList.size());
            DYLogSdk.info(TAG, "publishImageContent = " + imageBeanList.toString());

            final List<UploadRunnable> uploadRunnables = new ArrayList<>();
            final int size = imageBeanList.size();

            for (int i = 0; i < size; i++) {
                final int index = i;
                UploadRunnable uploadRunnable = new UploadRunnable() {
                    @Override
                    public void run() {
                        final PublishImageBean bean = imageBeanList.get(index);
                        // A path already starting with "http" counts as done without an upload.
                        // When several come in a row, run and advanceUpload call each other
                        // synchronously, nesting one call level per image.
                        if (bean.path.startsWith("http")) {
                            progressInfo.completedUnitCount = String.valueOf(index + 1);
                            for (PublishProgressCallback progressCallback : progressCallbacks) {
                                progressCallback.onProgress(progressInfo, publishInfo);
                            }
                            advanceUpload();
                        } else {
                            // Each local image goes through uploadImageWithRetry with a limit of
                            // 3, so only a failure that is not retried reaches onFailure below.
                            uploadImageWithRetry(bean.path, 3, new UploadCallback<ImageUploadBean>() {
                                @Override
                                public void onSuccess(ImageUploadBean imageUploadBean) {
                                    // Overwriting the path with the URL makes submitImageContent
                                    // send URLs, and lets a retry of this same PublishInfo skip
                                    // this image. A null bean or an empty URL keeps the local
                                    // path.
                                    if (imageUploadBean != null && !TextUtils.isEmpty(imageUploadBean.url)) {
                                        bean.path = imageUploadBean.url;
                                    }

                                    progressInfo.completedUnitCount = String.valueOf(index + 1);
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onProgress(progressInfo, publishInfo);
                                    }

                                    advanceUpload();

                                }

                                @Override
                                public void onFailure(int type, int code, String msg) {
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onError(publishInfo);
                                    }

                                    MasterLog.d(TAG, "publish fail with position : " + imageBeanList.indexOf(bean) + " | type : " + type + " | code : " + code + " | message : " + msg);
                                    onImageBeanPublishFailed(publishInfo, progressInfo, new PublishFailModel(2, code, msg));
                                    // After a failure no later runnable starts; the job stays
                                    // registered and marked failed.
                                    uploadRunnables.clear();
                                }

                                @Override
                                public void onProgress(long current, long max) {

                                }
                            });
                        }
                    }

                    private void advanceUpload() {
                        // index < size - 1 means another image remains: for size 3, indexes 0 and
                        // 1 run the next runnable and index 2 submits the post.
                        if (index < size - 1) {
                            uploadRunnables.get(index + 1).run();
                        } else {
                            uploadRunnables.clear();
                            //上传完成
                            submitImageContent(publishInfo, imageBeanList, new Callback<String>() {
                                @Override
                                public void onSuccess(String res) {
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onComplete(publishInfo);
                                    }
                                    onImageBeanPublishSuccess(publishInfo, progressInfo);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onError(publishInfo);
                                    }
                                    PublishFailModel failModel = new PublishFailModel(
                                            2, code, msg);
                                    onImageBeanPublishFailed(publishInfo, progressInfo, failModel);
                                }
                            });
                        }
                    }
                };

                uploadRunnables.add(uploadRunnable);
            }

            // Running the first runnable starts the whole chain; later steps are triggered from
            // upload callbacks, not from this method.
            uploadRunnables.get(0).run();
        }
    }


    /**
     * 图片内容发布失败
     */
    private void onImageBeanPublishFailed(final PublishInfo publishInfo, final PublishProgressInfo progressInfo, @NonNull final PublishFailModel failModel) {
        // Matches the video failure handler but clears the image flag. Bean paths already replaced
        // by URLs stay replaced, so retryPublishTask with type "2" re-uploads only the images
        // still holding local paths.
        publishInfo.sendingStatus = PublishInfo.DATA_SEND_FAIL;
        progressInfo.sendingStatus = PublishProgressInfo.DATA_SEND_FAIL;
        isPublishingImageBeans = false;
        if (failModel.isFailTypeLocal()) {
            ToastUtils.showToastRes(R.string.publish_fail);
        } else {
            ToastUtils.showToast(failModel.message + "(" + failModel.code + ")");
        }
    }

    /**
     * 图片内容发布成功
     */
    private void onImageBeanPublishSuccess(PublishInfo publishInfo, PublishProgressInfo progressInfo) {
        // Clears this target's "mood" draft only for a new post (empty contentId), then drops the
        // job from both the list and the map.
        isPublishingImageBeans = false;
        PublishDataDrafts publishDataDrafts = new PublishDataDrafts(publishInfo.targetId, "mood");
        if (TextUtils.isEmpty(publishInfo.contentId)) {
            publishDataDrafts.clearDraft();
        }
        publishInfoList.remove(publishInfo);
        progressInfoMap.remove(progressInfo.taskId);
        ToastUtils.showToastRes(R.string.publish_success);
    }

    /**
     * Feeds startContentTypePublish with a PublishInfo that PublishInfoUtils builds from the bean
     * and both lists.
     */
    public void publishContentTypes(
            CreateContentBean createContentBeans, List<UploadContentTypeBean> contentTypesBean, List<UploadContentTypeBean> videoTypesBeans) {
        MasterLog.d(TAG, "publishImageContent");
        startContentTypePublish(PublishInfoUtils.buildContentPublishInfo(createContentBeans, contentTypesBean, videoTypesBeans));
    }

    private void startContentTypePublish(final PublishInfo publishInfo) {
        // Runs the same sequential upload chain as startImageBeanPublish, but over
        // publishInfo.imageList, whose values are rewritten in place with setValue. The final
        // request is a text submit whose content is contentTypeBeanList serialized to JSON with
        // fastjson. imageList must be non-null because its size is read first. retryPublishTask
        // restarts this flow for type "1".
        isPublishingContentTypes = true;
        final List<UploadContentTypeBean> imageList = publishInfo.imageList;
        final PublishProgressInfo progressInfo = new PublishProgressInfo(publishInfo.taskId);
        progressInfo.totalUnitCount = String.valueOf(imageList.size());
        registerPublishInfo(publishInfo, progressInfo);

        if (imageList.isEmpty()) {
            // With no images, the JSON is built straight from contentTypeBeanList and overwrites
            // any earlier content before submitTextContent sends it.
            publishInfo.content = JSON.toJSONString(publishInfo.contentTypeBeanList);
            submitTextContent(publishInfo, new Callback<String>() {
                @Override
                public void onSuccess(String res) {
                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                        progressCallback.onComplete(publishInfo);
                    }
                    onContentTypePublishSuccess(publishInfo, progressInfo);
                }

                @Override
                public void onError(int code, String msg) {
                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                        progressCallback.onError(publishInfo);
                    }
                    PublishFailModel failModel = new PublishFailModel(
                            2, code, msg);
                    onContentTypePublishFailed(publishInfo, progressInfo, failModel);
                }
            });
            //仅有文字内容
        } else {
            DYLogSdk.info(TAG, "publishImageContent with size : " + imageList.size());
            DYLogSdk.info(TAG, "publishImageContent = " + imageList.toString());
            final List<UploadRunnable> uploadRunnables = new ArrayList<>();
            final int size = imageList.size();
            for (int i = 0; i < size; i++) {
                final int index = i;
                UploadRunnable uploadRunnable = new UploadRunnable() {
                    @Override
                    public void run() {
                        final UploadContentTypeBean bean = imageList.get(index);
                        // getValue must be non-null here; a value starting with "http" is treated
                        // as already uploaded and only advances the count.
                        if (bean.getValue().startsWith("http")) {
                            progressInfo.completedUnitCount = String.valueOf(index + 1);
                            for (PublishProgressCallback progressCallback : progressCallbacks) {
                                progressCallback.onProgress(progressInfo, publishInfo);
                            }
                            advanceUpload();
                        } else {
                            uploadImageWithRetry(bean.getValue(), 3, new UploadCallback<ImageUploadBean>() {
                                @Override
                                public void onSuccess(ImageUploadBean imageUploadBean) {
                                    // setValue replaces the local path with the uploaded URL, so
                                    // the JSON built later carries it wherever the same bean is
                                    // also held in contentTypeBeanList.
                                    bean.setValue(imageUploadBean.url);
                                    progressInfo.completedUnitCount = String.valueOf(index + 1);
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onProgress(progressInfo, publishInfo);
                                    }

                                    advanceUpload();
                                }

                                @Override
                                public void onFailure(int type, int code, String msg) {
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onError(publishInfo);
                                    }

                                    MasterLog.d(TAG, "publish fail with position : " + imageList.indexOf(bean) + " | type : " + type + " | code : " + code + " | message : " + msg);
                                    onContentTypePublishFailed(publishInfo, progressInfo, new PublishFailModel(2, code, msg));
                                    // A failed upload stops the chain here; the job stays in the
                                    // list and map, marked failed, for retry or deletion.
                                    uploadRunnables.clear();
                                }

                                @Override
                                public void onProgress(long current, long max) {

                                }
                            });
                        }
                    }

                    private void advanceUpload() {
                        // Same test as the image flow: any index before the last runs the next
                        // runnable, and the last one serializes and submits.
                        if (index < size - 1) {
                            uploadRunnables.get(index + 1).run();
                        } else {
                            uploadRunnables.clear();
                            //上传完成
                            publishInfo.content = JSON.toJSONString(publishInfo.contentTypeBeanList);

                            submitTextContent(publishInfo, new Callback<String>() {
                                @Override
                                public void onSuccess(String res) {
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onComplete(publishInfo);
                                    }
                                    onContentTypePublishSuccess(publishInfo, progressInfo);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    for (PublishProgressCallback progressCallback : progressCallbacks) {
                                        progressCallback.onError(publishInfo);
                                    }
                                    PublishFailModel failModel = new PublishFailModel(
                                            2, code, msg);
                                    onContentTypePublishFailed(publishInfo, progressInfo, failModel);
                                }
                            });
                        }
                    }
                };
                uploadRunnables.add(uploadRunnable);
            }

            uploadRunnables.get(0).run();
        }
    }

    /**
     * Unlike the other success handlers, this one builds the draft object with no target or kind,
     * and it clears the draft only for a new post before dropping the job.
     */
    private void onContentTypePublishSuccess(
            PublishInfo publishInfo, PublishProgressInfo progressInfo) {
        isPublishingContentTypes = false;
        PublishDataDrafts publishDataDrafts = new PublishDataDrafts();
        if (TextUtils.isEmpty(publishInfo.contentId)) {
            publishDataDrafts.clearDraft();
        }
        publishInfoList.remove(publishInfo);
        progressInfoMap.remove(progressInfo.taskId);
        ToastUtils.showToastRes(R.string.publish_success);
    }

    /**
     * Mirrors the other failure handlers: it clears the content-type flag and keeps the job
     * registered and marked failed for retry or deletion.
     */
    private void onContentTypePublishFailed(
            final PublishInfo publishInfo,
            final PublishProgressInfo progressInfo,
            @NonNull final PublishFailModel failModel) {
        publishInfo.sendingStatus = PublishInfo.DATA_SEND_FAIL;
        progressInfo.sendingStatus = PublishProgressInfo.DATA_SEND_FAIL;
        isPublishingContentTypes = false;
        if (failModel.isFailTypeLocal()) {
            ToastUtils.showToastRes(R.string.publish_fail);
        } else {
            ToastUtils.showToast(failModel.message + "(" + failModel.code + ")");
        }
    }

    /**
     * Wraps one image upload in an UploadRunnable whose retry count drives repeats. A type-3
     * failure while the count is below maxRetry reruns the same runnable after RETRY_DELAY_MS with
     * the count one higher. Any other failure, or a type-3 failure once the count has reached
     * maxRetry, goes to callback.onFailure. Success passes straight through.
     */
    private void uploadImageWithRetry(final String imagePath, final int maxRetry, @NonNull final UploadCallback<ImageUploadBean> callback) {
        new UploadRunnable() {
            @Override
            public void run() {
                // Once the count is past maxRetry, only a toast is shown on this path and the
                // callback gets no call.
                if (getRetryCount() <= maxRetry) {
                    uploadImageFile(imagePath, new UploadCallback<ImageUploadBean>() {
                        @Override
                        public void onSuccess(ImageUploadBean imageUploadBean) {
                            callback.onSuccess(imageUploadBean);
                        }

                        @Override
                        public void onFailure(int type, int code, String msg) {
                            // 失败类型为3时延迟重试
                            if (type == 3 && getRetryCount() < maxRetry) {
                                // Each retry creates its own Timer, whose background thread
                                // performs the rerun, so later attempts and their callbacks start
                                // on that thread rather than on the caller's.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        getRunnable().setRetryCount(getRetryCount() + 1).run();
                                    }
                                }, RETRY_DELAY_MS);
                            } else {
                                MasterLog.d(TAG, "publish cover fail with type : " + type + " | code : " + code + " | message : " + msg);
                                callback.onFailure(type, code, msg);
                            }
                        }

                        @Override
                        public void onProgress(long current, long max) {

                        }
                    });
                } else {
                    ToastUtils.showToastRes(R.string.publish_fail);
                }

            }
        }.run();
    }

    /**
     * Delegates to the UploadManager singleton; here it uploads video covers, post images and
     * content-type images.
     */
    private void uploadImageFile(String imagePath, @NonNull UploadCallback<ImageUploadBean> callback) {
        UploadManager.getInstance().uploadImage(imagePath, callback);
    }

    /**
     * Delegates to UploadManager.uploadFile; in this class it uploads the local video, and its
     * progress drives the video progress events.
     */
    public void uploadVideoFile(String videoPath, @NonNull UploadCallback<FileUploadResult> callback) {
        UploadManager.getInstance().uploadFile(videoPath, callback);
    }

    /**
     * Listeners stay registered until removed. The list allows repeats, so a listener added twice
     * is notified twice per event.
     */
    public void addProgressCallback(PublishProgressCallback callback) {
        progressCallbacks.add(callback);
    }

    public void removeProgressCallback(PublishProgressCallback callback) {
        progressCallbacks.remove(callback);
    }

    /**
     * Restarts a registered job by taskId, reusing the same PublishInfo so URLs written back by
     * earlier uploads are kept. Type "1" reruns the content-type flow and "2" the image flow; a
     * matching job of any other type starts nothing.
     */
    public void retryPublishTask(String taskId) {
        for (PublishInfo publishInfo : publishInfoList) {
            if (publishInfo.taskId.equals(taskId)) {
                if ("1".equals(publishInfo.type)) {
                    startContentTypePublish(publishInfo);
                } else if ("2".equals(publishInfo.type)) {
                    startImageBeanPublish(publishInfo);
                }
                // 发布任务会调整列表，不能继续遍历
                break;
            }
        }
    }

    public void deletePublishInfo(String taskId) {
        MasterLog.d(TAG, "deletePublishInfo with id : " + taskId + " | start");
        // Does nothing for an empty list or an empty taskId.
        if (publishInfoList == null || publishInfoList.size() == 0 || TextUtils.isEmpty(taskId)) {
            return;
        }

        Iterator<PublishInfo> iterator = publishInfoList.iterator();
        PublishInfo publishInfo;
        while (iterator.hasNext()) {
            publishInfo = iterator.next();

            if (!TextUtils.equals(publishInfo.taskId, taskId)) {
                continue;
            }

            // An entry whose taskId has no progress object is skipped and kept.
            if (!progressInfoMap.containsKey(taskId)) {
                continue;
            }

            PublishProgressInfo progressInfo = progressInfoMap.get(taskId);
            // A job still in DATA_SENDING cannot be deleted; a job with any other status is
            // removed from both the list and the map.
            if (progressInfo.sendingStatus != PublishProgressInfo.DATA_SENDING) {
                // Removing through the list rather than the iterator works only because break
                // follows; another next() would throw ConcurrentModificationException.
                publishInfoList.remove(publishInfo);
                progressInfoMap.remove(taskId);
                MasterLog.d(TAG, "deletePublishInfo with id : " + taskId + " | success");
                break;
            }
        }
    }

    /**
     * Logs each entry and returns the live field itself, so changes made by the caller reach the
     * manager's state.
     */
    public List<PublishInfo> getPublishInfoList() {
        MasterLog.d(TAG, "publishInfo is : " + publishInfoList);
        if (publishInfoList != null) {
            for (PublishInfo info : publishInfoList) {
                MasterLog.d(TAG, "publishInfo : " + info);
            }
        }
        return publishInfoList;
    }

    public PublishProgressInfo getPublishProgress(String taskId) {
        // When nothing matches, a fresh no-argument PublishProgressInfo is returned, so callers
        // never get null here. An empty publishInfoList also yields this placeholder, even if the
        // map still holds the key.
        PublishProgressInfo invalidInfo = new PublishProgressInfo();
        if (publishInfoList == null || publishInfoList.size() == 0) {
            return invalidInfo;
        }
        if (!progressInfoMap.containsKey(taskId)) {
            return invalidInfo;
        }
        return progressInfoMap.get(taskId);
    }

    /**
     * Keeps the order of idList, skips ids with no progress and repeats duplicates. A null idList
     * throws NullPointerException in the for-each.
     */
    public List<PublishProgressInfo> getPublishProgressList(List<String> idList) {
        List<PublishProgressInfo> list = new ArrayList<>();

        for (String id : idList) {
            if (progressInfoMap.containsKey(id)) {
                list.add(progressInfoMap.get(id));
            }
        }

        return list;
    }

    /**
     * Maps type codes to flags: 1 is images, 2 is video, 3 is always false and 4 is content types;
     * any other value gives false. These codes differ from the "1" and "2" type strings that
     * retryPublishTask uses.
     */
    public boolean isPublishing(int type) {
        if (type == 1) {
            return isImageBeanPublishing();
        } else if (type == 2) {
            return isVideoPublishing();
        } else if (type == 3) {
            return isUnusedPublishing();
        } else if (type == 4) {
            return isContentTypePublishing();
        }
        return false;
    }

}
