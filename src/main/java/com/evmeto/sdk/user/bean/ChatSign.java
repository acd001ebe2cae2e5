/*
 * Holds the IM identifier and signature that UserInfoManager reads back from JSON under its
 * chatSign key.
 */
package com.evmeto.sdk.user.bean;

import java.io.Serializable;

/**
 * IM account of the user: identifier and its signature for the IM login.
 */
public class ChatSign implements Serializable {

    public String identifier;

    public String sign;
}
