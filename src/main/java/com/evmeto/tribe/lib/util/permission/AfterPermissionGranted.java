/*
 * Kept at runtime so reflection can find it; value is the request code that must match, and a
 * method with parameters causes IllegalStateException.
 */
package com.evmeto.tribe.lib.util.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method that EasyPermissions.onRequestPermissionsResult runs again once every
 * permission asked with this request code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
