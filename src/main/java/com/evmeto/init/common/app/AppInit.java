/*
 * Kept at run time and allowed only on types, so the key can be read from a task class by
 * reflection.
 */
package com.evmeto.init.common.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an {@link IAppInit} task with the key it is known by. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppInit {

    String initKey();
}
