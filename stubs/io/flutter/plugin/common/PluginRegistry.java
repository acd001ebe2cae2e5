// Stand-in for io.flutter.plugin.common.PluginRegistry (Flutter embedding, not served): only the
// Registrar type the app names.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
    }
}
