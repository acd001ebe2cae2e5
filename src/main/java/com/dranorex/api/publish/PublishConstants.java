/*
 * Shared constant namespaces for publishing: content type codes, activity request codes, Intent
 * extra keys, university selection modes, key-value storage keys for drafts and re-edits, location
 * keys and show flags, and list, tag and publish keys. As interface fields every value is
 * implicitly public static final. Most are compile-time constants, but several KVMap keys append
 * the current user's uid, so they are computed once, when KVMap is first initialized, and are not
 * recomputed if a different user signs in later.
 */
package com.dranorex.api.publish;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.user.UserInfoManager;

public interface PublishConstants {
    public static PatchRedirect redirect = null;

    /**
     * A compile-time constant, so code using it has 10000 inlined; changing it needs those callers
     * rebuilt.
     */
    int DEFAULT_LIMIT = 10000;

    /**
     * Codes run from 1 to 4 with no zero entry, so an int left at its default 0 matches no type.
     */
    interface PublishType {
        public static PatchRedirect redirect = null;

        public static final int TYPE_POST = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_ARTICLE = 3;
        public static final int TYPE_SHARE = 4;
    }

    /**
     * A screen that starts several of these must get back distinct codes, since a result is
     * matched by its code; all values are small positive ints, grouped as 100s for media and
     * pickers, 200 video, 300 location, 400s group and draft, 500 publish.
     */
    interface RequestCode {
        public static PatchRedirect redirect = null;

        int REQUEST_GENERAL = 100;
        int REQUEST_CAMERA = 111;
        int REQUEST_ALBUM = 112;
        int REQUEST_CROP = 113;
        int REQUEST_VIDEO = 200;
        int REQUEST_LOCATION = 300;
        int REQUEST_TOPIC = 120;
        int REQUEST_TAG = 121;
        int REQUEST_PRICE = 122;
        int REQUEST_GROUP = 400;
        int REQUEST_GROUP_JOIN = 401;
        int REQUEST_DRAFT = 402;
        int REQUEST_PUBLISH = 500;
    }

    /**
     * VIDEO_MODEL_EXTRA alone is upper case, and extras are matched by exact string, so readers
     * must use the constant rather than retyping it.
     */
    interface ExtraKey {
        public static PatchRedirect redirect = null;
        String CONTENT_ID_EXTRA = "extra_content_id";
        String IMAGE_BEAN_EXTRA = "extra_image_bean";
        String VIDEO_MODEL_EXTRA = "EXTRA_VIDEO_MODEL";
        String GROUP_ID_EXTRA = "extra_group_id";
        String GROUP_NAME_EXTRA = "extra_group_name";
        String CATEGORY_NID_EXTRA = "extra_category_nid";
        String CATEGORY_NEED_EXTRA = "extra_category_need";
        String CATEGORY_LIST_EXTRA = "extra_category_list";
        String GROUP_JOINED_EXTRA = "extra_group_joined";
        String MY_UNIVERSITY_EXTRA = "extra_my_university";
        String CURRENT_UNIVERSITY_EXTRA = "extra_current_university";
    }

    interface SelectUniversityKey {
        public static PatchRedirect redirect = null;

        /**
         * The value stored under this key is one of the two select types below.
         */
        String UNIVERSITY_SELECT_TYPE_KEY = "universitySelectType";
        int SELECT_TYPE_SINGLE = 1;//单选
        int SELECT_TYPE_MULTI = 2;//多选
    }

    /**
     * Each draft or re-edit field has its own key, so a new field needs a key that no existing one
     * shares.
     */
    interface KVMap {
        public static PatchRedirect redirect = null;

        String DRAFT_ID_KEY = "publish_draft_id";
        String HAS_DRAFT_KEY = "publish_has_draft";
        String DRAFT_CONTENT_TYPE_KEY = "publish_draft_content_type";
        String DRAFT_TITLE_KEY = "publish_draft_title";
        String DRAFT_CONTENT_KEY = "publish_draft_content";
        String DRAFT_POSITION_NAME_KEY = "publish_draft_position_name";
        String DRAFT_POSITION_LATITUDE_KEY = "publish_draft_position_latitude";
        String DRAFT_POSITION_LONGITUDE_KEY = "publish_draft_position_longitude";
        String DRAFT_POSITION_GEOSPATIAL_KEY = "publish_draft_position_geospatial";
        String DRAFT_TOPIC_LIST_KEY = "publish_draft_topic_list";
        String DRAFT_TAGS_KEY = "publish_draft_tags";
        String DRAFT_ANONYMOUS_KEY = "publish_draft_anonymous";
        String DRAFT_LINK_KEY = "publish_draft_link";
        String DRAFT_VOTE_KEY = "publish_draft_vote";
        String DRAFT_PRICE_KEY = "publish_draft_price";
        String DRAFT_UNIVERSITY_NAME_KEY = "publish_draft_university_name";
        String DRAFT_YID_KEY = "publish_draft_yid";
        String DRAFT_IMG_URLS_KEY = "publish_draft_img_urls";
        String DRAFT_VIDEO_URL_KEY = "publish_draft_video_url";
        String DRAFT_VIDEO_COVER_KEY = "publish_draft_video_cover";
        String DRAFT_VIDEO_WIDTH_KEY = "publish_draft_video_width";
        String DRAFT_VIDEO_HEIGHT_KEY = "publish_draft_video_height";
        String DRAFT_VIDEO_DURATION_KEY = "publish_draft_video_duration";
        String DRAFT_VIDEO_COVER_LAST_SCROLL_X_KEY = "publish_draft_video_cover_last_scroll_x";
        String DRAFT_GROUP_CATEGORY_NAME_KEY = "publish_draft_group_category_name";
        String DRAFT_GROUP_CATEGORY_NID_KEY = "publish_draft_group_category_nid";
        /**
         * The uid is read once; if getUid returns 42 at that moment, this key is
         * publish_draft_default_map_id42 for the rest of the process, even after another user
         * signs in.
         */
        String DRAFT_DEFAULT_MAP_ID_KEY = "publish_draft_default_map_id" + UserInfoManager.getInstance().getUid();
        /**
         * Same one-time uid suffix as above, so video drafts of different users only get different
         * keys across process restarts.
         */
        String DRAFT_VIDEO_KEY = "publish_draft_video" + UserInfoManager.getInstance().getUid();
        String DRAFT_IMAGE_KEY = "publish_draft_image" + UserInfoManager.getInstance().getUid();

        String RE_EDIT_HAS_DRAFT_KEY = "re_edit_publish_has_draft";
        String RE_EDIT_TITLE_KEY = "re_edit_publish_title";
        String RE_EDIT_MESSAGE_KEY = "re_edit_publish_message";
        String RE_EDIT_COVER_KEY = "re_edit_publish_cover";
        String RE_EDIT_TAGS_KEY = "re_edit_publish_tags";

        String GUIDE_SUPPORT_LINK_KEY = "guide_support_link";


        //-----------富文本相关---------//
        //发帖富文本 cover
        String DRAFT_RICH_CONTENT_COVER_KEY = "publish_draft_rich_content_cover";
        //发帖富文本 id 加入用户id保存不同用户的草稿内容
        String DRAFT_RICH_CONTENT_MAP_ID_KEY = "publish_draft_rich_content_map_id" + UserInfoManager.getInstance().getUid();

        //存储桥中的kv
        String STORAGE_BRIDGE_KV_KEY = "storage_bridge_kv";
    }

    interface LocationKey {
        public static PatchRedirect redirect = null;

        String LOCATION_KEY = "location";
        String LATITUDE_KEY = "latitude";
        String LONGITUDE_KEY = "longitude";
        String SHOW_LOCATION_KEY = "showLocation";
    }

    interface LocationShow {
        public static PatchRedirect redirect = null;

        /**
         * Show flags are the strings "1" and "0", not booleans, so they are compared as text.
         */
        String SHOW = "1";
        String HIDE = "0";
    }

    interface PublishListKVMap {
        public static PatchRedirect redirect = null;

        String PUBLISH_LIST_MAP_KEY = "PUBLISH_LIST_MAP_ID";
    }

    interface PublishTagKey {
        public static PatchRedirect redirect = null;

        String PUBLISH_TAG_LIST_KEY = "publish_tag_list";
    }

    interface PublishKey {
        public static PatchRedirect redirect = null;

        String CONTENT_TYPE_KEY = "contentType";
        String CONTENT_ID_KEY = "contentId";
        String TARGET_ID_KEY = "targetIdKey";
    }
}
