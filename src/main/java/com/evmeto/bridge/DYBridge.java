/*
 * Resolves a call in two steps. MsgHandler maps the module to a class, checking this bridge's own
 * table first and then the shared global one. findMethod then picks a matching public static
 * method by reflection. Every failure is reported through the callback, and the call then returns
 * null.
 */
package com.evmeto.bridge;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatch of a bridge call "Module.method(params)" from a Flutter page or a WebView. The module
 * names a handler class registered with this bridge or, for every bridge, at program start with
 * getGlobalMsgHandler(); its public static method(Context, Map, DYBridgeCallback) is called and
 * answers through the callback. An unknown module or method, or a method that throws, answers
 * ERROR_UNKNOWN.
 */
public abstract class DYBridge {
    /**
     * Each bridge's table has the global table as parent. A module registered globally is seen by
     * all bridges, while one registered on a single bridge overrides a global one of the same name
     * for that bridge only.
     */
    private static final MsgHandler globalMsgHandler = new MsgHandler(null);
    private final MsgHandler msgHandler = new MsgHandler(globalMsgHandler);

    public static MsgHandler getGlobalMsgHandler() {
        return globalMsgHandler;
    }

    public MsgHandler getMsgHandler() {
        return msgHandler;
    }

    /**
     * "flutter" or "H5".
     */
    public abstract String getBridgeType();

    /**
     * Returns what the handler method returns, or null when the call failed.
     */
    public Object handleBridgeMessage(Context context, String clazz, String method, Map<String, Object> params, DYBridgeCallback callback) {
        Class<?> handler = msgHandler.findHandler(clazz);
        if (handler == null) {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, getBridgeType() + " bridge: no handler " + clazz);
            return null;
        }
        Method target = findMethod(handler, method, context);
        if (target == null) {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, getBridgeType() + " bridge: no method " + clazz + "." + method);
            return null;
        }
        try {
            // The null target is allowed because only static methods are matched; a void method
            // gives null.
            return target.invoke(null, context, params, callback);
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the handler arrive wrapped; the cause is printed and its
            // text sent in the message.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            cause.printStackTrace();
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, clazz + "." + method + ": " + cause);
        } catch (IllegalAccessException e) {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, clazz + "." + method + ": " + e);
        }
        return null;
    }

    /**
     * Returns the first public static method, own or inherited, with the given name and three
     * parameters: a Context type, Map or a supertype such as Object, and exactly DYBridgeCallback.
     * A given context must be an instance of the first type, so a method declaring Activity is
     * skipped for an Application context. A null context lets any Context type match. Overloads
     * are tried in getMethods order.
     */
    private static Method findMethod(Class<?> handler, String name, Context context) {
        for (Method candidate : handler.getMethods()) {
            if (!candidate.getName().equals(name) || !Modifier.isStatic(candidate.getModifiers())) {
                continue;
            }
            Class<?>[] types = candidate.getParameterTypes();
            if (types.length == 3
                    && Context.class.isAssignableFrom(types[0])
                    && (context == null || types[0].isInstance(context))
                    && types[1].isAssignableFrom(Map.class)
                    && types[2] == DYBridgeCallback.class) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Handler classes by module name (their simple class name).
     */
    public static class MsgHandler {
        private final Map<String, Class<?>> handlers = new ConcurrentHashMap<>();
        private final MsgHandler parent;

        MsgHandler(MsgHandler parent) {
            this.parent = parent;
        }

        public void registerHandler(Class cls) {
            // Keyed by simple name, so a class with the same simple name from another package
            // replaces the earlier one.
            handlers.put(cls.getSimpleName(), cls);
        }

        public void unregisterHandler(Class cls) {
            // Removes the entry only while the name still maps to this very class, so a later
            // class with the same simple name stays registered.
            handlers.remove(cls.getSimpleName(), cls);
        }

        public Class<?> findHandler(String module) {
            // A null module is checked here because a ConcurrentHashMap lookup with a null key
            // throws. The null module falls through to the parent and ends as null.
            Class<?> handler = module == null ? null : handlers.get(module);
            if (handler == null && parent != null) {
                return parent.findHandler(module);
            }
            return handler;
        }
    }
}
