/*
 * Lists the kinds of publish editor element, each paired with a fixed int code from 1 to 15 in
 * declaration order. value() returns that code, not ordinal(), which starts at 0.
 */
package com.evmeto.tribe.module.publish.model;

import com.evmeto.lib.huskar.base.PatchRedirect;

public enum Type {
    TITLE(1),
    MESSAGE(2),
    COVER(3),
    GROUP_SELECT(4),
    LOCATION_SELECT(5),
    PUBLISH_IMAGE(6),
    PUBLISH_VIDEO(7),
    RICH_CONTENT_EDITOR(8),
    RICH_CONTENT_TITLE(9),
    TAG_SELECT(10),
    UNIVERSITY_CATEGORY(11),
    MIX_EDITOR(12),
    VOTE(13),//投票
    LINK(14),//链接
    PRICE(15);//文章定价

    public static PatchRedirect patch$Redirect;

    public int value;

    Type(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
