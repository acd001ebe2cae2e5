// Stand-in for io.flutter.embedding.android.ExclusiveAppComponent (Flutter embedding, not
// served): the one component an engine is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
