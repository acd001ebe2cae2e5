// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served): the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
