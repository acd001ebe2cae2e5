// Stand-in for io.flutter.embedding.engine.systemchannels.PlatformChannel (Flutter embedding, not
// served): the "flutter/platform" channel of an engine.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public class PlatformChannel {
    public final MethodChannel channel;

    public PlatformChannel(DartExecutor dartExecutor) {
        // Made without a codec; Flutter's uses JSONMethodCodec.
        this.channel = new MethodChannel(dartExecutor, "flutter/platform");
    }
}
