// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter embedding, not served).
// No Dart code runs. The executor is the messenger of its engine: it keeps the handlers the app
// sets on its channels and does the part the Dart side would do: dispatchMethodCall delivers a
// method call to the app's handler and hands back its answer, and once the entrypoint runs, each
// event channel is listened to, so the app's StreamHandler.onListen gets a sink that keeps what
// the app sends.
package io.flutter.embedding.engine.dart;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /**
     * The argument the app's Dart code passes when it listens to an event stream.
     */
    public static final String DART_LISTEN_ARGUMENT = "dispatchEvent";

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, RecordingEventSink> sinks = new HashMap<>();
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            return;
        }
        entrypoint = dartEntrypoint;
        for (String channel : new ArrayList<>(streamHandlers.keySet())) {
            listen(channel, DART_LISTEN_ARGUMENT);
        }
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        EventChannel.StreamHandler previous = streamHandlers.remove(channel);
        if (previous != null && sinks.remove(channel) != null) {
            previous.onCancel(null);
        }
        if (handler != null) {
            streamHandlers.put(channel, handler);
            if (entrypoint != null) {
                listen(channel, DART_LISTEN_ARGUMENT);
            }
        }
    }

    /**
     * Delivers a call as the Dart side would. Without a handler on the channel the result gets
     * notImplemented.
     */
    public void dispatchMethodCall(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }

    /**
     * Listens to the channel's stream as the Dart side would; returns the sink given to the
     * app's handler, or null when the channel has none.
     */
    public RecordingEventSink listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return null;
        }
        RecordingEventSink sink = new RecordingEventSink();
        // A second listen replaces the sink without calling onCancel, unlike Flutter's
        // EventChannel, which cancels the earlier listener first.
        sinks.put(channel, sink);
        handler.onListen(arguments, sink);
        return sink;
    }

    /**
     * Cancels the stream as the Dart side would.
     */
    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null && sinks.remove(channel) != null) {
            handler.onCancel(arguments);
        }
    }

    public RecordingEventSink getEventSink(String channel) {
        return sinks.get(channel);
    }

    /**
     * The sink handed to a StreamHandler: keeps every event, error and the end of the stream.
     * Like the engine's sink it must be used on the main thread.
     */
    public static class RecordingEventSink implements EventChannel.EventSink {
        private final List<Object> events = new ArrayList<>();
        private boolean ended;

        @Override
        public void success(Object event) {
            checkMainThread();
            // Events after endOfStream are still kept here, whereas Flutter's sink ignores them.
            events.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            checkMainThread();
            Map<String, Object> error = new HashMap<>();
            error.put("code", errorCode);
            error.put("message", errorMessage);
            error.put("details", errorDetails);
            events.add(error);
        }

        @Override
        public void endOfStream() {
            checkMainThread();
            ended = true;
        }

        public List<Object> getEvents() {
            return Collections.unmodifiableList(events);
        }

        public boolean isEnded() {
            return ended;
        }

        private static void checkMainThread() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Event sink used off the main thread");
            }
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
