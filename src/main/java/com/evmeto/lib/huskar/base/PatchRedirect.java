package com.evmeto.lib.huskar.base;

/**
 * A loaded hot patch. Each class keeps a static field of this type; it stays null until a patch
 * for that class is loaded, and then answers for the methods the patch replaces.
 */
public interface PatchRedirect {

    /** Whether the patch replaces the method with the given number. */
    boolean isSupport(int methodNumber, Object thiz, Object[] args);

    /** Runs the patch's replacement of the method and returns its result. */
    Object accessDispatch(int methodNumber, Object thiz, Object[] args);
}
