/*
 * Carries one local video's paths, dimensions, duration, size and text fields as a Serializable
 * bean, with a getter and setter for each field. Two instances are equal when both videoName and
 * videoPath match under TextUtils.equals, so two null paths match but a null name and an empty
 * name differ. toString prints only the name, the video path, the folder path and the duration.
 */
package com.evmeto.tribe.module.publish.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

public class LocalVideoModel implements Serializable {
    public static PatchRedirect patch$Redirect;
    public String videoPath; // 视频本地路径
    public String fid;
    public String videoFolderPath; // 所在相册文件夹路径
    public String thumbPath; // 缩略图片路径
    public int rotate; // 视频旋转角度
    public long duration;
    public long width;
    public long height;
    /**
     * These text fields start as empty strings, so unset text reads as empty rather than null
     * unless a setter passes null.
     */
    public String  videoName = "";
    public String  authorName = "";
    public String  description = "";
    public String  createTime;
    public long    videoId;
    public long    size;
    public int     lastCoverScrollX;


    @Override
    public boolean equals(@Nullable Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, patch$Redirect, false, 5247, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (obj instanceof LocalVideoModel) {
            LocalVideoModel localVideoModel = (LocalVideoModel) obj;
            return TextUtils.equals(localVideoModel.videoName, this.videoName) && TextUtils.equals(localVideoModel.videoPath, this.videoPath);
        } else {
            return false;
        }
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDescription() {
        return this.description;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFid() {
        return this.fid;
    }

    public long getHeight() {
        return this.height;
    }

    public int getLastCoverScrollX() {
        return this.lastCoverScrollX;
    }

    public int getRotate() {
        return this.rotate;
    }

    public long getSize() {
        return this.size;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public String getVideoFolderPath() {
        return this.videoFolderPath;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public long getWidth() {
        return this.width;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setLastCoverScrollX(int lastCoverScrollX) {
        this.lastCoverScrollX = lastCoverScrollX;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setVideoFolderPath(String videoFolderPath) {
        this.videoFolderPath = videoFolderPath;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        // Changing the name or the path changes this object's equality, so a model already held in
        // a list that is searched by equals should not be renamed in place.
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 5246, new Class[0], String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        // Ids, size and dimensions are left out of the text.
        return "LocalVideoModel{videoName='" + this.videoName + "', videoPath='" + this.videoPath + "', videoFolderPath='" + this.videoFolderPath + "', duration=" + this.duration + '}';
    }
}
