// Stand-in for io.flutter.plugin.common.MethodCodec (Flutter embedding, not served). In the
// stand-in, messages pass between native code and the Dart side as objects, so a codec has
// nothing to encode; it only names the codec a channel was made with.
package io.flutter.plugin.common;

public interface MethodCodec {
}
