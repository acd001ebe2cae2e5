/*
 * Maps provider interfaces to @Route classes at registration, then creates each class lazily,
 * once, on its first navigation. The two concurrent maps are shared by all threads. Creation is
 * serialised on the router, so a class never gets two instances, and every interface of that class
 * returns the same object. When creation fails, the error goes to the callback and nothing is
 * cached, so a later navigation tries again.
 */
package com.evmeto.lib.dyrouter.api;

import com.evmeto.lib.dyrouter.annotation.Route;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service router: navigation(X.class) returns the registered implementation of provider interface X.
 */
public class DYRouter {
    private static final DYRouter INSTANCE = new DYRouter();

    /** provider interface -> @Route class implementing it */
    private final Map<Class<?>, Class<?>> routes = new ConcurrentHashMap<>();
    /** @Route class -> its single instance, made on first navigation */
    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();
    private ThrowableCallback throwableCallback;

    public static DYRouter getInstance() {
        return INSTANCE;
    }

    // Called by the Application at start for each @Route class: maps every IDYProvider interface it implements to it.
    public void register(Class<?> routeClass) {
        if (!routeClass.isAnnotationPresent(Route.class)) {
            throw new IllegalArgumentException(routeClass.getName() + " has no @Route");
        }
        // Walks the superclasses too, so interfaces that a parent implements also route to this
        // class. Registering another class for the same interface later replaces the earlier
        // mapping.
        for (Class<?> type = routeClass; type != null; type = type.getSuperclass()) {
            for (Class<?> api : type.getInterfaces()) {
                registerInterface(api, routeClass);
            }
        }
    }

    private void registerInterface(Class<?> api, Class<?> routeClass) {
        // The marker itself and interfaces that do not extend it are skipped, and their parents
        // are not visited. For example, with IFoo extends IBar extends IDYProvider, registering A
        // implements IFoo maps both IFoo and IBar to A.
        if (api == IDYProvider.class || !IDYProvider.class.isAssignableFrom(api)) {
            return;
        }
        routes.put(api, routeClass);
        for (Class<?> parent : api.getInterfaces()) {
            registerInterface(parent, routeClass);
        }
    }

    /**
     * Returns the provider registered for the interface, or null when none is registered or it
     * cannot be created (the error then goes to the callback set with postException).
     */
    public <T> T navigation(Class<T> api) {
        Class<?> routeClass = routes.get(api);
        if (routeClass == null) {
            return null;
        }
        Object provider = instances.get(routeClass);
        if (provider == null) {
            // Checks a second time under the lock, because another thread may have created the
            // instance between the first check and here.
            synchronized (this) {
                provider = instances.get(routeClass);
                if (provider == null) {
                    try {
                        // Needs a no-argument constructor that can be called from here; if it
                        // cannot, the exception is reported and null is returned.
                        provider = routeClass.getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        ThrowableCallback callback = throwableCallback;
                        if (callback != null) {
                            callback.onException(e);
                        }
                        return null;
                    }
                    instances.put(routeClass, provider);
                }
            }
        }
        return api.cast(provider);
    }

    /**
     * Sets where router errors are reported.
     */
    public void postException(ThrowableCallback callback) {
        throwableCallback = callback;
    }
}
