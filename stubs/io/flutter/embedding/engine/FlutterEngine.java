// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter embedding, not served): holds
// a DartExecutor (the messenger of the app's channels) and the platform channel. No Dart VM.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor;
    private final PlatformChannel platformChannel;
    private boolean destroyed;

    public FlutterEngine(Context context) {
        this.context = context;
        this.dartExecutor = new DartExecutor();
        this.platformChannel = new PlatformChannel(dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public void destroy() {
        // Only sets a flag, unlike Flutter, where destroy also shuts down the native engine.
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
