/*
 * Reads the stored session and profile from one private preferences file through a lazily created
 * singleton. Every getter goes through getStringValue, which answers "" for a missing key, so
 * signed-out and unset look the same. List and object values are stored as JSON strings and parsed
 * on each read with fastjson. getUserInfo assembles a profile from those reads, and isLogin
 * depends only on the access token.
 */
package com.evmeto.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.user.bean.ChatSign;
import com.evmeto.sdk.user.bean.Member;
import com.evmeto.sdk.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user. Everything lives in one preferences file, written by UserInfoUtils
 * (tokens on login, profile after the user-info call) and emptied on logout, so the session
 * survives a restart. Until init() has given it the context (UserAppInit at start) nothing can
 * be read: getUserPreferences() is null and every value reads "" (signed out).
 */
public class UserInfoManager {

    public static final String PREFS_NAME = "dy_user_info";

    /**
     * Created on the first getInstance call under the class lock, and kept for the life of the
     * process.
     */
    private static UserInfoManager instance;

    private Context context;

    private SharedPreferences preferences;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Dropping the cached preferences makes the next read reopen the file with this context, so
     * calling init again takes effect.
     */
    public void init(Context context) {
        this.context = context;
        this.preferences = null;
    }

    /**
     * Opened on first use after init and then cached. Stays null while no context is set.
     */
    public SharedPreferences getUserPreferences() {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return getUserPreferences();
    }

    public String getStringValue(String key) {
        SharedPreferences prefs = getUserPreferences();
        // A missing key also reads "", so callers cannot tell an empty value from an absent one.
        return prefs == null ? "" : prefs.getString(key, "");
    }

    /**
     * Signed in while an access token is stored.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLogined() {
        return isLogin();
    }

    public String getToken() {
        return getStringValue("accessToken");
    }

    public String getRefreshToken() {
        return getStringValue("refreshToken");
    }

    /**
     * Server time in epoch milliseconds after which the token is refreshed.
     */
    public String getExpireTime() {
        // Returned as the stored string, or "" when none is stored.
        return getStringValue("refreshTime");
    }

    public String getUid() {
        return getStringValue("uid");
    }

    public String getUserName() {
        return getStringValue("username");
    }

    public String getNickname() {
        return getStringValue("nickname");
    }

    public String getNickName() {
        return getNickname();
    }

    public String getAvatar() {
        return getStringValue("avatar");
    }

    public String getPhone() {
        return getStringValue("phone");
    }

    public String getSex() {
        return getStringValue("sex");
    }

    public String getBirthday() {
        return getStringValue("birthday");
    }

    /**
     * Read from its own key, separate from the clothPressIdList key that getUserInfo uses.
     */
    public String getClothPressId() {
        return getStringValue("clothPressId");
    }

    public List<String> getClothPressIdList() {
        return parseList("clothPressIdList", String.class);
    }

    public ChatSign getChatSign() {
        String json = getStringValue("chatSign");
        // An empty value gives null rather than an empty ChatSign.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, ChatSign.class);
    }

    /**
     * A new UserInfo filled from the stored values; changing it changes nothing stored.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.uid = getUid();
        info.nickname = getNickname();
        info.avatar = getAvatar();
        info.sex = getSex();
        info.birthday = getBirthday();
        info.nation = getStringValue("nation");
        info.province = getStringValue("province");
        info.city = getStringValue("city");
        info.phone = getPhone();
        info.chatSign = getChatSign();
        info.memberUnion = parseList("memberUnion", Member.class);
        info.clothPressIdList = getClothPressIdList();
        info.isVerifiedAuthor = getStringValue("VERIFIED_AUTHOR");
        return info;
    }

    /**
     * Never returns null. An absent key or a JSON null gives an empty list. For example, a stored
     * ["a","b"] gives a two-element list a, b.
     */
    private <T> List<T> parseList(String key, Class<T> clazz) {
        String json = getStringValue(key);
        List<T> list = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : list;
    }
}
