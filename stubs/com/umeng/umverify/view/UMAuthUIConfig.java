// Stand-in for the Umeng one-tap login SDK's UMAuthUIConfig (not served): the login page's look.
// No login page is ever shown by the stand-in, so the builder keeps no values.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    public static class Builder {
        public Builder setAppPrivacyColor(int a, int b) {
            return this;
        }

        public Builder setPrivacyBefore(String s) {
            return this;
        }

        public Builder setCheckboxHidden(boolean b) {
            return this;
        }

        public Builder setNavColor(int i) {
            return this;
        }

        public Builder setNavText(String s) {
            return this;
        }

        public Builder setNavTextColor(int i) {
            return this;
        }

        public Builder setNavReturnImgPath(String s) {
            return this;
        }

        public Builder setLightColor(boolean b) {
            return this;
        }

        public Builder setSwitchAccTextColor(int i) {
            return this;
        }

        public Builder setSwitchAccTextSize(int i) {
            return this;
        }

        public Builder setSwitchOffsetY(int i) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean b) {
            return this;
        }

        public Builder setSloganTextColor(int i) {
            return this;
        }

        public Builder setSloganTextSize(int i) {
            return this;
        }

        public Builder setSloganOffsetY(int i) {
            return this;
        }

        public Builder setNumberColor(int i) {
            return this;
        }

        public Builder setNumberSize(int i) {
            return this;
        }

        public Builder setNumFieldOffsetY(int i) {
            return this;
        }

        public Builder setLogBtnTextSize(int i) {
            return this;
        }

        public Builder setLogBtnHeight(int i) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String s) {
            return this;
        }

        public Builder setLogBtnOffsetY(int i) {
            return this;
        }

        public Builder setLogBtnTextColor(int i) {
            return this;
        }

        public Builder setAuthPageActIn(String in, String out) {
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String s) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String s) {
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
