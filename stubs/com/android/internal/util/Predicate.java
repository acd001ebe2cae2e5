// Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 1.3.0 uses
// and which later Android versions (the SDK 35 the tests run on) no longer have.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
