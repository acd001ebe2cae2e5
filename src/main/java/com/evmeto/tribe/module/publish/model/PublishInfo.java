/*
 * A serializable record of one publish task: ids, group, content type, text, location, timestamp
 * and sending status. Below the extras divider it also holds upload inputs and results: image
 * lists, base64 cover, media paths, vote, price and topic settings. Fields marked @JSONField are
 * written by fastjson under the given key; targetId uses the key gid. navigateCate starts as a
 * fresh GroupCateBean rather than null.
 */
package com.evmeto.tribe.module.publish.model;

import cn.dalroro.university.publish.bean.UploadContentTypeBean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class PublishInfo implements Serializable {

    public static PatchRedirect patch$Redirect;

    /**
     * sendingStatus holds one of these codes, and a new instance starts at DATA_SENDING.
     */
    public static final int DATA_SENDING = 1;       //正在发表
    public static final int DATA_SEND_SUCCESS = 2;  //发表成功
    public static final int DATA_SEND_FAIL = 3;     //发表失败

    //1:图文, 2:普通说说, 3:视频
    public static final String TYPE_MIX = "1";
    public static final String TYPE_MOOD = "2";
    public static final String TYPE_VIDEO = "3";


    /**
     * 任务ID
     */
    @JSONField(name = "taskId")
    public String taskId;

    /**
     * 圈子ID
     */
    @JSONField(name = "gid")
    public String targetId;
    /**
     * 圈子名字
     */
    @JSONField(name = "groupName")
    public String groupName;

    //内容的创建类型
    @JSONField(name = "contentType")
    public String contentType;

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String title;

    /**
     * 内容文案
     */
    @JSONField(name = "content")
    public String content;


    /**
     * 地理定位经纬坐标
     */
    @JSONField(name = "geospatial")
    public String geospatial;
    /**
     * 显示位置
     */
    @JSONField(name = "geoName")
    public String geoName;

    /**
     * 创建时间戳
     */
    @JSONField(name = "timestamp")
    public String timestamp;

    /**
     * 内容ID
     */
    @JSONField(name = "contentId")
    public String contentId;


    /**
     * 存储状态
     */
    @JSONField(name = "sendingStatus")
    public int sendingStatus = DATA_SENDING;
    /************************************额外参数***********************************/
    // 标题和图片内容
    public List<UploadContentTypeBean> contentTypeBeanList;
    // 需要上传的图片
    public List<PublishImageBean> imageBeanList;
    // 上传成功之返回的图片链接
    public List<UploadContentTypeBean> imageList;
    // base64 形式的封面图片
    @JSONField(name = "coverImageBase64Str")
    public String coverImageBase64Str;
    // 视频封面本地路径
    public String coverPath;
    // 视频本地路径
    public String videoPath;
    // 分类信息
    public GroupCateBean navigateCate = new GroupCateBean();
    // 内容链接
    public String innerChain;
    // 投票标题
    public String voteTitle;
    // 投票描述文字
    public String voteText;
    // 文章ID
    public String nid;
    // 文章付费金额
    public String price;
    public String fid;
    // 是否匿名
    public boolean anonymous;
    // 话题id
    public String topicIds;
    //投票截止时间
    public String voteDeadLine;

    //投票截止时间类型
    public String voteDeadLineType;
    // 发布类型
    public String type;
    public String text;

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 720, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // The string stops at sendingStatus. contentId and every field below the extras divider
        // are left out, so printing an instance does not dump the image lists or the base64 cover.
        return "PublishInfo{" +
                "taskId='" + taskId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", contentType='" + contentType + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", geospatial='" + geospatial + '\'' +
                ", geoName='" + geoName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sendingStatus=" + sendingStatus +
                '}';
    }
}
