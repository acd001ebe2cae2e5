/*
 * Wraps Retrofit's RxJava 1 call adapter factory. The delegate builds each adapter, and for
 * Observable return types this factory adds an observeOn step with the observe scheduler. Other
 * types the delegate handles, such as Single, pass through unchanged and so do not switch to the
 * observe scheduler.
 */
package com.evmeto.sdk.net.callAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Scheduler;

/**
 * Turns API methods into rx Observables that run the call on subscribeScheduler and deliver on
 * observeScheduler (a null one leaves that step out).
 */
public class CallAdapterFactory extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory delegate;
    private final Scheduler observeScheduler;

    private CallAdapterFactory(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        // Without a subscribe scheduler, the plain delegate leaves the call on the thread that
        // subscribes.
        this.delegate = subscribeScheduler == null ? RxJavaCallAdapterFactory.create()
                : RxJavaCallAdapterFactory.createWithScheduler(subscribeScheduler);
        this.observeScheduler = observeScheduler;
    }

    public static CallAdapterFactory create(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        return new CallAdapterFactory(subscribeScheduler, observeScheduler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
        if (adapter == null) {
            // Null tells Retrofit this factory cannot handle the return type, so Retrofit tries
            // the next factory.
            return null;
        }
        if (observeScheduler == null || getRawType(returnType) != Observable.class) {
            return adapter;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // The cast holds because the raw return type was checked to be Observable above.
                return ((Observable<?>) adapter.adapt(call)).observeOn(observeScheduler);
            }
        };
    }
}
