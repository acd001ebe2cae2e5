package com.evmeto.sdk.user;

/**
 * Constants of the user SDK.
 */
public class Constants {

    /**
     * Base URL the UserApi paths are resolved against. Empty: the API host that ServiceGenerator
     * uses at the time of each call (DYHostAPI.apiGalleryUrl), where the sign-in service is
     * served too.
     */
    public static String HOST = "";

    /**
     * Business type sent with every sign-in request of this app.
     */
    public static final String BIZ_TYPE = "12";

    /**
     * Login type of the carrier one-tap login.
     */
    public static final String LOGIN_TYPE_QUICK = "quick";

    /**
     * The login type that goes to the alternative login endpoint: the one-tap token is a carrier
     * token, not a phone and captcha.
     */
    public static final String ALT_LOGIN_TYPE = LOGIN_TYPE_QUICK;

    /**
     * Login type reported to the listeners as onLogin(true).
     */
    public static final String SPECIAL_TOKEN = LOGIN_TYPE_QUICK;

    /**
     * Run by UserProxy.init at start. Nothing to set up: HOST follows the API host by itself.
     */
    public static void init() {
    }
}
