/*
 * One entry of UserInfo.memberUnion, parsed from JSON.
 */
package com.evmeto.sdk.user.bean;

import java.io.Serializable;

/**
 * One third-party account type of the user and whether it is bound.
 */
public class Member implements Serializable {

    /**
     * Name of the platform: WEIXIN, QQ or WEIBO (ThirdPartyLoginProcessor.ThirdParty).
     */
    public String unionType;

    /**
     * Nickname of the bound third-party account.
     */
    public String nickname;

    /**
     * "1" when bound.
     */
    public String isBind;

    /**
     * Only the exact string "1" counts as bound. null, "0" or any other value reads as unbound.
     */
    public boolean isBinded() {
        return "1".equals(isBind);
    }
}
