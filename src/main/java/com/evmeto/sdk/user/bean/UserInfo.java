/*
 * A serializable profile. When UserInfoManager.getUserInfo fills it, the lists are never null.
 * When it is parsed from a server answer, fields missing from the JSON stay null.
 */
package com.evmeto.sdk.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of a user, as the user-info call answers it and as UserInfoUtils stores it.
 */
public class UserInfo implements Serializable {

    public String uid;

    public String nickname;

    public String avatar;

    public String sex;

    public String birthday;

    public String nation;

    public String province;

    public String city;

    public String phone;

    public ChatSign chatSign;

    public List<Member> memberUnion;

    public List<String> clothPressIdList;

    /**
     * "1" for a verified author.
     */
    public String isVerifiedAuthor;

    /**
     * The user's own gallery: the first of clothPressIdList, "" when there is none.
     */
    public String getClothPressId() {
        // Guards against both a null and an empty list, so the result is never null unless the
        // first entry is itself null.
        if (clothPressIdList == null || clothPressIdList.isEmpty()) {
            return "";
        }
        return clothPressIdList.get(0);
    }
}
