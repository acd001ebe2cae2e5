/*
 * Holds a publish failure as a type, a code and a message, none of which can change.
 * isFailTypeLocal is true only for type 1 (FAIL_TYPE_LOCAL); type 2 and any other value give
 * false.
 */
package com.evmeto.tribe.module.publish.bean;

/**
 * 发布失败信息。type 1 为本地失败（文件、压缩等），2 为接口返回的失败。
 */
public class PublishFailModel {

    public static final int FAIL_TYPE_LOCAL = 1;
    public static final int FAIL_TYPE_SERVER = 2;

    public final int type;
    public final int code;
    public final String message;

    public PublishFailModel(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public boolean isFailTypeLocal() {
        return type == FAIL_TYPE_LOCAL;
    }
}
