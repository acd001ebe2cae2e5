// Part of the stand-in for the app's backend (see BackendServer): the sign-in service (passport paths).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.UUID;

/**
 * Phone + captcha sign-in: v1/passport/captcha issues a captcha for the phone (kept in
 * BackendState.captchaByPhone, as if sent by SMS); login accepts only that captcha, once, and
 * hands out an access token (the token header) and a refresh token. A phone seen for the first
 * time becomes a new user (isReg "1").
 */
public final class UserRoutes {
    /** Milliseconds after sign-in at which the client should refresh its token. */
    static final long REFRESH_AFTER_MS = 2 * 60 * 60 * 1000L;

    private static final SecureRandom random = new SecureRandom();

    private UserRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        server.route("POST", "v1/passport/captcha", call -> {
            String phone = call.require("phone");
            String captcha = newCaptcha();
            state.captchaByPhone.put(phone, captcha);
            return "captcha sent";
        });

        server.route("POST", "v1/passport/login", call -> {
            String phone = call.require("phone");
            String captcha = call.param("phoneCaptcha");
            if (captcha == null || captcha.trim().isEmpty()) {
                throw new ApiException(ApiException.BAD_PARAM, "请输入验证码");
            }
            if (!state.captchaByPhone.remove(phone, captcha.trim())) {
                throw new ApiException(ApiException.BAD_PARAM, "验证码错误");
            }
            boolean isNew;
            String uid;
            synchronized (state) {
                uid = state.uidByPhone.get(phone);
                isNew = uid == null;
                if (isNew) {
                    uid = String.valueOf(state.sequence.incrementAndGet());
                    String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
                    state.addUser(uid, phone, "用户" + tail, "");
                }
            }
            return loginBean(state, uid, isNew);
        });

        // One-tap sign-in needs the carrier SDK, which the client stand-in does not have.
        server.route("POST", "v1/passport/altLogin", call -> {
            throw new ApiException(ApiException.BAD_PARAM, "一键登录不可用，请使用验证码登录");
        });

        server.route("POST", "v1/passport/refreshToken", call -> {
            String[] session = state.refreshTokens.remove(call.require("refreshToken"));
            if (session == null) {
                throw new ApiException(ApiException.NOT_SIGNED_IN, "登录已过期，请重新登录");
            }
            state.sessions.remove(session[1]);
            return loginBean(state, session[0], false);
        });

        server.route("POST", "v1/passport/logout", call -> {
            String[] session = state.refreshTokens.remove(call.require("refreshToken"));
            if (session != null) {
                state.sessions.remove(session[1]);
            }
            String token = call.headers.get("token");
            if (token != null) {
                state.sessions.remove(token);
            }
            return "logged out";
        });

        server.route("GET", "v1/passport/userInfo", call -> userInfo(state, call.requireUid()));

        server.route("POST", "v1/passport/phone/captcha", call -> {
            call.requireUid();
            String phone = call.require("phone");
            String mode = call.require("mode");
            state.phoneCaptchas.put(mode + ":" + phone, newCaptcha());
            return "captcha sent";
        });

        // mode 1 binds, 2 unbinds (checks the current phone), 3 moves the account to a new phone.
        server.route("POST", "v1/passport/phone/verify", call -> {
            String uid = call.requireUid();
            String phone = call.require("phone");
            String mode = call.require("mode");
            if (!state.phoneCaptchas.remove(mode + ":" + phone, call.require("captcha").trim())) {
                throw new ApiException(ApiException.BAD_PARAM, "验证码错误");
            }
            synchronized (state) {
                JSONObject user = Views.user(state, uid);
                String old = user.getString("phone");
                if ("2".equals(mode)) {
                    if (!phone.equals(old)) {
                        throw new ApiException(ApiException.BAD_PARAM, "手机号不一致");
                    }
                } else {
                    String other = state.uidByPhone.get(phone);
                    if (other != null && !other.equals(uid)) {
                        throw new ApiException(ApiException.BAD_PARAM, "该手机号已被绑定");
                    }
                    if (old != null) {
                        state.uidByPhone.remove(old);
                    }
                    user.put("phone", phone);
                    state.uidByPhone.put(phone, uid);
                }
            }
            return "verified";
        });

        server.route("POST", "v1/passport/union/unbind", call -> {
            String uid = call.requireUid();
            String type = call.require("unionType");
            JSONArray members = Views.user(state, uid).getJSONArray("memberUnion");
            synchronized (members) {
                Iterator<Object> it = members.iterator();
                while (it.hasNext()) {
                    if (type.equals(((JSONObject) it.next()).getString("unionType"))) {
                        it.remove();
                    }
                }
                return new JSONArray(new java.util.ArrayList<>(members));
            }
        });
    }

    static JSONObject loginBean(BackendState state, String uid, boolean isNew) {
        String accessToken = state.signIn(uid);
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        state.refreshTokens.put(refreshToken, new String[]{uid, accessToken});
        JSONObject bean = new JSONObject(true);
        bean.put("accessToken", accessToken);
        bean.put("refreshToken", refreshToken);
        bean.put("refreshTime", String.valueOf(state.serverTimeMillis() + REFRESH_AFTER_MS));
        bean.put("isReg", isNew ? "1" : "0");
        return bean;
    }

    static JSONObject userInfo(BackendState state, String uid) {
        JSONObject user = Views.user(state, uid);
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"uid", "nickname", "avatar", "sex", "birthday", "nation", "province",
                "city", "phone", "memberUnion", "clothPressIdList", "isVerifiedAuthor"}) {
            info.put(key, user.get(key));
        }
        JSONObject chatSign = new JSONObject(true);
        chatSign.put("identifier", uid);
        chatSign.put("sign", StartupRoutes.md5("chat#" + uid));
        info.put("chatSign", chatSign);
        return info;
    }

    private static String newCaptcha() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** The captcha last issued for phone and not yet used, or null (what the SMS would carry). */
    public static String issuedCaptcha(BackendState state, String phone) {
        return state.captchaByPhone.get(phone);
    }
}
