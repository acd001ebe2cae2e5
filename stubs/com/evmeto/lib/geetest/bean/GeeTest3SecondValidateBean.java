// Stand-in for the GeeTest v3 captcha (com.evmeto.lib.geetest): result of a passed check.
package com.evmeto.lib.geetest.bean;

public class GeeTest3SecondValidateBean {
    private String challenge;
    private String validate;
    private String seccode;

    public GeeTest3SecondValidateBean(String challenge, String validate, String seccode) {
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getValidate() {
        return validate;
    }

    public String getSeccode() {
        return seccode;
    }
}
