/*
 * Holds one shared codec object in INSTANCE; the private constructor stops any other instance from
 * being made.
 */
package com.dranorex.sdk.flutter.base;

import io.flutter.plugin.common.MethodCodec;

/**
 * The codec the app's channels are made with.
 */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }
}
