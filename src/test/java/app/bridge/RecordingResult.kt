package app.bridge

import io.flutter.plugin.common.MethodChannel

// Keeps the reply that a method-call handler gives: the success value, a Triple for an error, or
// NotImplemented.
class RecordingResult : MethodChannel.Result {
    object NotImplemented

    var reply: Any? = null

    override fun success(value: Any?) {
        reply = value
    }

    override fun error(code: String, message: String?, details: Any?) {
        reply = Triple(code, message, details)
    }

    override fun notImplemented() {
        reply = NotImplemented
    }
}
