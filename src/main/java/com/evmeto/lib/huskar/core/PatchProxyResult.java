/*
 * Mutable pair; a null result with isSupport true still means the patch ran.
 */
package com.evmeto.lib.huskar.core;

/** What {@link PatchProxy#proxy} answers: whether a patch ran the method, and its result. */
public class PatchProxyResult {
    public boolean isSupport;
    public Object result;

    public PatchProxyResult(boolean isSupport, Object result) {
        this.isSupport = isSupport;
        this.result = result;
    }
}
