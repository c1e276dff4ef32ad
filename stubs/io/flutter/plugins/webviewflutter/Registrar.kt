/*
 * Replacement for the webview plugin's registrar and host APIs (outside code that can't be had):
 * instances made for Dart are kept under their identifiers.
 */
package io.flutter.plugins.webviewflutter

class InstanceRegistry : HashMap<Long, Any>() {
    fun add(identifier: Long, instance: Any) {
        put(identifier, instance)
    }
}

class Registrar {
    @JvmField val instances = InstanceRegistry()
}

// Host API of kind 6.
class InstanceHostApi(@JvmField val registrar: Registrar)

// Host API of kind 8.
class JavaScriptChannelHostApi(@JvmField val registrar: Registrar)

// The instance made for Dart around [api].
class DartCreatedInstance(@JvmField val api: InstanceHostApi)

// A JavaScript channel named [name].
class JavaScriptChannel(@JvmField val name: String, @JvmField val api: JavaScriptChannelHostApi)
