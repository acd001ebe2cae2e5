// Stand-in for io.flutter.plugin.common.EventChannel (Flutter embedding, not served). The stream
// handler the app sets is kept on the messenger under the channel name. When the Dart side
// listens (see DartExecutor), the handler's onListen gets a sink that keeps what the app sends.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        // No codec is kept here, while Flutter's EventChannel defaults to StandardMethodCodec.
        this(messenger, name, null);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public String getName() {
        return name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
