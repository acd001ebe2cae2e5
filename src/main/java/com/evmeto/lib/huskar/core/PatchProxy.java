/*
 * Stateless static dispatch: the redirect is asked first, and its replacement runs only if it says
 * yes.
 */
package com.evmeto.lib.huskar.core;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * Entry of every patchable method: hands the call to the class's loaded patch, if it has one for
 * this method. With no patch loaded the result says not-supported and the method runs its own body.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object thiz, PatchRedirect redirect, boolean isStatic,
                                         int methodNumber, Class<?>[] paramTypes, Class<?> returnType) {
        // Static methods have no receiver, so the patch gets null as the instance.
        Object target = isStatic ? null : thiz;
        if (redirect != null && redirect.isSupport(methodNumber, target, args)) {
            // Callers must test isSupport, because a patched void method can return a null result.
            return new PatchProxyResult(true, redirect.accessDispatch(methodNumber, target, args));
        }
        return new PatchProxyResult(false, null);
    }
}
