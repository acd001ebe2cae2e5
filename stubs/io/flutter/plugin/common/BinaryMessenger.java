// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter embedding, not served). The
// stand-in keeps, per channel name, the handlers the app sets on its channels, so that the part
// the Dart side would do (calling a method, listening to a stream) can reach them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
