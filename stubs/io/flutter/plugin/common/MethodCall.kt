// Stand-in for the Flutter engine's method call (the engine is not part of this source).
package io.flutter.plugin.common

// A method call: [method] is the method name, [arguments] its arguments.
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    // The named argument of a map argument, null when absent.
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
