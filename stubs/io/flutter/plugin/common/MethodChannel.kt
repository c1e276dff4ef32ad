/*
 * Stand-in for the Flutter engine's method channel types, which are not part of this source: the
 * engine itself is not rebuilt. MethodChannels is the one channel class: a handler is registered
 * under a channel name and a call is delivered to it, as the engine delivers a call from Dart.
 */
package io.flutter.plugin.common

class MethodChannel private constructor() {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    // The result of a method call.
    interface Result {
        fun success(value: Any?)
        fun error(code: String, message: String?, details: Any?)
        fun notImplemented()
    }
}

object MethodChannels {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun register(name: String, handler: MethodChannel.MethodCallHandler) {
        handlers[name] = handler
    }

    fun deliver(name: String, call: MethodCall, result: MethodChannel.Result) {
        handlers.getValue(name).onMethodCall(call, result)
    }
}
