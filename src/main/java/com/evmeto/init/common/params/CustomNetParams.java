/*
 * Immutable values that can only be made through Builder, since the constructor is private.
 * ConfigInitTask reads the host and the two paths from them.
 */
package com.evmeto.init.common.params;

/** Where the config-init framework asks for configs: host, the two paths and the key it sends. */
public class CustomNetParams {
    public final String encryptionKey;
    public final String checkUpdatePath;
    public final String staticUpdatePath;
    public final String host;

    /**
     * Copies the builder's fields at build time, so later setter calls on the same builder do not
     * change objects already built.
     */
    private CustomNetParams(Builder builder) {
        encryptionKey = builder.encryptionKey;
        checkUpdatePath = builder.checkUpdatePath;
        staticUpdatePath = builder.staticUpdatePath;
        host = builder.host;
    }

    /**
     * A field left unset stays null, and build checks nothing. The host must be set before
     * ConfigInitTask uses these values, because its getApi calls host.endsWith.
     */
    public static class Builder {
        private String encryptionKey;
        private String checkUpdatePath;
        private String staticUpdatePath;
        private String host;

        public Builder setEncryptionKey(String encryptionKey) {
            this.encryptionKey = encryptionKey;
            return this;
        }

        public Builder setCheckUpdatePath(String checkUpdatePath) {
            this.checkUpdatePath = checkUpdatePath;
            return this;
        }

        public Builder setStaticUpdatePath(String staticUpdatePath) {
            this.staticUpdatePath = staticUpdatePath;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public CustomNetParams build() {
            return new CustomNetParams(this);
        }
    }
}
