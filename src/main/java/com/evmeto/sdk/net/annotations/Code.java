/*
 * Method annotation kept at runtime for reflection; the converter changes its handling only for
 * the value NO_CODE, and any other value keeps the normal envelope handling.
 */
package com.evmeto.sdk.net.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the converter how the response of an API method is wrapped. NO_CODE: the body is not the
 * {code, msg, data} envelope and is handed over as it is.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Code {
    String NO_CODE = "no_code";

    String value();
}
