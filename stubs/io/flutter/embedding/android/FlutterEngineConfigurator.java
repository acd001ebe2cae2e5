// Stand-in for io.flutter.embedding.android.FlutterEngineConfigurator (Flutter embedding, not
// served): configures an engine before use and cleans it up after.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {
    void configureFlutterEngine(FlutterEngine flutterEngine);

    void cleanUpFlutterEngine(FlutterEngine flutterEngine);
}
