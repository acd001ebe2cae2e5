/*
 * Every field is a string as received. UserInfoManager reads the same names, accessToken,
 * refreshToken and refreshTime, from its preferences.
 */
package com.evmeto.sdk.user.bean;

import java.io.Serializable;

/**
 * Answer of the login and refresh-token calls.
 */
public class LoginBean implements Serializable {

    public String accessToken;

    public String refreshToken;

    /**
     * Server time in epoch milliseconds after which the access token is refreshed.
     */
    public String refreshTime;

    /**
     * "1" when this login registered a new account.
     */
    public String isReg;
}
