/*
 * Collects what the user entered for a new post: text, group, location, media paths, vote
 * settings, price, tags, anonymity and an nid. Values are set through chained Builder setters, and
 * build() copies each one into a new bean through the private constructor. The bean keeps a
 * reference to that builder. Builder's static getters read a given builder's fields directly, and
 * getTagIds turns the tag list into a comma-separated id string.
 */
package com.evmeto.tribe.module.publish.model;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.List;

public class CreateContentBean {

    /**
     * Read by getTagIds' PatchProxy.proxy call; Builder has its own field of the same name for
     * build().
     */
    public static PatchRedirect patchRedirect;

    // 标题
    public String title;
    // 文章详情
    public String content;
    // 选择圈子名称
    public String groupName;
    // 地址详情
    public String geoName;
    // 时间戳
    public String timestamp;
    // 目标ID
    public String targetId;
    // 封面本地路径
    public String coverPath;
    // 本地视频路径
    public String videoPath;
    // 投票标题（选项）
    public String voteTitle;
    // 投票文字说明
    public String voteText;
    // 内容类型
    public String contentType;
    // 话题id
    public String topicIds;
    // 售价
    public String price;
    // 投票截止时间
    public String voteDeadLine;
    // 投票截止时间类型
    public String voteDeadLineType;
    // 标签
    public List<PublishTagBean> publishTags;
    // 是否匿名
    public boolean anonymous;
    // 内容唯一标识符
    public String nid;
    // 构建Builder实例
    public Builder builder;

    /**
     * Returns the builder this bean was built from. Setter calls made on it after build() show up
     * here and in Builder's static getters, but not in this bean's own fields, which were copied
     * once.
     */
    public Builder getBuilder() {
        return builder;
    }

    /**
     * Joins the tag ids with commas and no spaces: ids 3 and 7 give 3,7, and a null or empty list
     * gives "". Each element and its id must be non-null, because .id and String.concat throw
     * NullPointerException on null.
     */
    public String getTagIds() {
        String s = "";
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4441, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        if (publishTags != null && publishTags.size() != 0) {
            for (int i = 0; i < publishTags.size(); i++) {
                // A comma goes before every element except the first, so no comma trails the
                // result.
                if (i != 0) {
                    s = s.concat(",");
                }
                s = s.concat(publishTags.get(i).id);
            }
        }
        return s;
    }

    /**
     * Reachable only through Builder.build(). Each field is copied by assignment, so the bean
     * holds the same publishTags list object as the builder, and changes to that list show in
     * both.
     */
    private CreateContentBean(Builder builder) {
        title = builder.title;
        content = builder.content;
        groupName = builder.groupName;
        geoName = builder.geoName;
        timestamp = builder.timestamp;
        targetId = builder.targetId;
        coverPath = builder.coverPath;
        videoPath = builder.videoPath;
        voteTitle = builder.voteTitle;
        voteText = builder.voteText;
        contentType = builder.contentType;
        topicIds = builder.topicIds;
        price = builder.price;
        voteDeadLine = builder.voteDeadLine;
        voteDeadLineType = builder.voteDeadLineType;
        publishTags = builder.publishTags;
        anonymous = builder.anonymous;
        nid = builder.nid;
        this.builder = builder;
    }

    /**
     * Each setter stores one value and returns this for chaining. Unset fields stay null and
     * anonymous stays false, and build() performs no checks on them.
     */
    public static class Builder {

        public static PatchRedirect patchRedirect;

        /**
         * These fields mirror the bean's one for one, and the private constructor copies each into
         * the bean field of the same name.
         */
        public String title;
        public String content;
        public String groupName;
        public String geoName;
        public String timestamp;
        public String targetId;
        public String coverPath;
        public String videoPath;
        public String voteTitle;
        public String voteText;
        public String contentType;
        public String topicIds;
        public String price;
        public String voteDeadLine;
        public String voteDeadLineType;
        public List<PublishTagBean> publishTags;
        public boolean anonymous;
        public String nid;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setGeoName(String geoName) {
            this.geoName = geoName;
            return this;
        }

        public Builder setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setTargetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public Builder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setVoteTitle(String voteTitle) {
            this.voteTitle = voteTitle;
            return this;
        }

        public Builder setVoteText(String voteText) {
            this.voteText = voteText;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTopicIds(String topicIds) {
            this.topicIds = topicIds;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setVoteDeadLine(String deadLine) {
            this.voteDeadLine = deadLine;
            return this;
        }

        public Builder setVoteDeadLineType(String deadLineType) {
            this.voteDeadLineType = deadLineType;
            return this;
        }

        public Builder setPublishTags(List<PublishTagBean> tags) {
            this.publishTags = tags;
            return this;
        }

        public Builder setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder setNid(String nid) {
            this.nid = nid;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values; two beans built from one
         * builder share that builder and its tag list.
         */
        public CreateContentBean build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4623, new Class[0], CreateContentBean.class);
            if (proxy.isSupport) {
                return (CreateContentBean) proxy.result;
            }
            return new CreateContentBean(this);
        }

        /**
         * These static accessors take the builder as an argument rather than reading from this; a
         * null builder throws NullPointerException.
         */
        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getContent(Builder builder) {
            return builder.content;
        }

        public static String getContentType(Builder builder) {
            return builder.contentType;
        }

        public static String getTopicIds(Builder builder) {
            return builder.topicIds;
        }

        public static String getPrice(Builder builder) {
            return builder.price;
        }

        public static String getVoteDeadLine(Builder builder) {
            return builder.voteDeadLine;
        }

        public static String getVoteDeadLineType(Builder builder) {
            return builder.voteDeadLineType;
        }

        /**
         * Returns the raw List type, so callers get the PublishTagBean elements without a
         * compile-time element type.
         */
        public static List getPublishTags(Builder builder) {
            return builder.publishTags;
        }

        public static boolean isAnonymous(Builder builder) {
            return builder.anonymous;
        }

        public static String getNid(Builder builder) {
            return builder.nid;
        }

        public static String getGroupName(Builder builder) {
            return builder.groupName;
        }

        public static String getGeoName(Builder builder) {
            return builder.geoName;
        }

        public static String getTimestamp(Builder builder) {
            return builder.timestamp;
        }

        public static String getTargetId(Builder builder) {
            return builder.targetId;
        }

        public static String getCoverPath(Builder builder) {
            return builder.coverPath;
        }

        public static String getVideoPath(Builder builder) {
            return builder.videoPath;
        }

        public static String getVoteTitle(Builder builder) {
            return builder.voteTitle;
        }

        public static String getVoteText(Builder builder) {
            return builder.voteText;
        }
    }
}
