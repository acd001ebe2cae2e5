/*
 * Writes user and login data into the SharedPreferences that UserInfoManager's singleton provides,
 * one key per field, or wipes that file entirely. Each method makes its edits on one Editor and
 * commits them with apply, which writes to disk asynchronously. Each method also skips its own
 * body when PatchProxy.proxy reports isSupport. saveUserInfo and saveUserInfoJson write
 * overlapping keys such as uid, avatar, nickname, sex and birthday, so whichever runs last wins
 * for those keys. Keys that only the other method writes keep their old values.
 */
package com.evmeto.sdk.user.utils;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.sdk.user.bean.LoginBean;
import com.evmeto.sdk.user.bean.UserInfo;

public class UserInfoUtils {
    /**
     * This is the redirect passed to every PatchProxy.proxy call in this class; nothing here
     * assigns it.
     */
    public static PatchRedirect patchRedirect;

    public static void clearUserInfo() {
        if (!PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2390, new Class[0], Void.TYPE).isSupport) {
            SharedPreferences.Editor editor = UserInfoManager.getInstance().getUserPreferences().edit();
            // clear drops every key in this preferences file, including the tokens that
            // saveLoginBean stores, not only the profile keys.
            editor.clear();
            editor.apply();
        }
    }

    public static void saveLoginBean(LoginBean loginBean) {
        if (!PatchProxy.proxy(new Object[]{loginBean}, null, patchRedirect, true, 2389, new Class[]{LoginBean.class}, Void.TYPE).isSupport) {
            SharedPreferences.Editor editor = UserInfoManager.getInstance().getUserPreferences().edit();
            // Values are stored exactly as given. A null field makes putString behave like remove
            // for that key, as SharedPreferences defines it.
            editor.putString("accessToken", loginBean.accessToken)
                    .putString("refreshTime", loginBean.refreshTime)
                    .putString("refreshToken", loginBean.refreshToken)
                    .putString("isReg", loginBean.isReg);
            editor.apply();
        }
    }

    public static void saveUserInfo(UserInfo userInfo) {
        if (!PatchProxy.proxy(new Object[]{userInfo}, null, patchRedirect, true, 2388, new Class[]{UserInfo.class}, Void.TYPE).isSupport) {
            // Only the first list entry is kept as clothPressId, with an empty string for a null
            // or empty list. For example, the list [a, b] stores a under clothPressId and the
            // whole list as JSON under clothPressIdList.
            String clothPressId = "";
            if (!(userInfo.clothPressIdList == null || userInfo.clothPressIdList.isEmpty())) {
                clothPressId = userInfo.clothPressIdList.get(0);
            }
            SharedPreferences.Editor editor = UserInfoManager.getInstance().getUserPreferences().edit();
            // chatSign, memberUnion and clothPressIdList are stored as fastjson JSON text, so
            // readers must parse them back into objects.
            editor.putString("uid", userInfo.uid)
                    .putString("avatar", userInfo.avatar)
                    .putString("birthday", userInfo.birthday)
                    .putString("chatSign", JSON.toJSONString(userInfo.chatSign))
                    .putString("city", userInfo.city)
                    .putString("memberUnion", JSON.toJSONString(userInfo.memberUnion))
                    .putString("nation", userInfo.nation)
                    .putString("nickname", userInfo.nickname)
                    .putString("phone", userInfo.phone)
                    .putString("province", userInfo.province)
                    .putString("clothPressId", clothPressId)
                    .putString("clothPressIdList", JSON.toJSONString(userInfo.clothPressIdList))
                    .putString("VERIFIED_AUTHOR", userInfo.isVerifiedAuthor)
                    .putString("sex", userInfo.sex);
            editor.apply();
        }
    }

    public static void saveUserInfoJson(String userJson) {
        if (!PatchProxy.proxy(new Object[]{userJson}, null, patchRedirect, true, 2391, new Class[]{String.class}, Void.TYPE).isSupport) {
            JSONObject json = JSON.parseObject(userJson);
            SharedPreferences.Editor editor = UserInfoManager.getInstance().getUserPreferences().edit();
            // Server field names are remapped to local keys: avatar_big becomes avatar, place
            // becomes user_place, signature becomes user_signature and encUid becomes
            // encrypted_uid. A field missing from the JSON yields null from getString, which
            // removes that key.
            editor.putString("uid", json.getString("uid"))
                    .putString("username", json.getString("username"))
                    .putString("nickname", json.getString("nickname"))
                    .putString("email", json.getString("email"))
                    .putString("qq", json.getString("qq"))
                    .putString("mobile_phone", json.getString("mobile_phone"))
                    .putString("is_foreign_tel", json.getString("is_foreign_tel"))
                    .putString("phone_status", json.getString("phone_status"))
                    .putString("email_status", json.getString("email_status"))
                    .putString("avatar", json.getString("avatar_big"))
                    .putString("avatar_middle", json.getString("avatar_middle"))
                    .putString("location", json.getString("location"))
                    .putString("sex", json.getString("sex"))
                    .putString("birthday", json.getString("birthday"))
                    .putString("is_reg_by_third", json.getString("is_reg_by_third"))
                    .putString("user_place", json.getString("place"))
                    .putString("user_signature", json.getString("signature"))
                    .putString("follow", json.getString("follow"))
                    .putString("ident", json.getString("ident"))
                    .putString("ident_status", json.getString("ident_status"))
                    .putString("encrypted_uid", json.getString("encUid"))
                    .putString("lastlogin", json.getString("lastlogin"));
            editor.apply();
        }
    }
}
