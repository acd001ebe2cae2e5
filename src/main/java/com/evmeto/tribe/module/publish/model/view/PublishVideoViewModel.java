/*
 * Row model for the video row, built from the video and cover addresses. mFid stays null and the
 * width and height stay 0 until other code sets the public fields; the getters only read them. Its
 * type is always PUBLISH_VIDEO.
 */
package com.evmeto.tribe.module.publish.model.view;

import com.evmeto.tribe.module.publish.model.Type;

/**
 * 视频行：视频地址、封面、已上传视频的 fid 与尺寸
 */
public class PublishVideoViewModel implements BaseViewModel {

    public String mVideoUrl;
    public String mImageUrl;
    public String mFid;
    public long videoWidth;
    public long videoHeight;

    public PublishVideoViewModel(String videoUrl, String imageUrl) {
        this.mVideoUrl = videoUrl;
        this.mImageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getFid() {
        return mFid;
    }

    public long getVideoWidth() {
        return videoWidth;
    }

    public long getVideoHeight() {
        return videoHeight;
    }

    @Override
    public Type getType() {
        return Type.PUBLISH_VIDEO;
    }
}
