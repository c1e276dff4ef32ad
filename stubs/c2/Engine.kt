/*
 * Stand-in for the Flutter engine's method and message channel types, which are not part of this
 * source: the engine itself is not rebuilt. MethodChannels is the one channel class: a handler is
 * registered under a channel name and a call is delivered to it, as the engine delivers a call
 * from Dart.
 */
package c2

// Method-call handler.
interface p_2 {
    fun onMethodCall(call: o_2, result: q_2)
}

// A method call: [a] is the method name, [b] its arguments.
class o_2(@JvmField val a: String, @JvmField val b: Any?) {
    // The named argument of a map argument, null when absent.
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (b as? Map<*, *>)?.get(key) as T?
}

// The result of a method call.
interface q_2 {
    fun success(value: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}

// Message handler.
interface b_2 {
    fun n(message: Any?, reply: i.w_2)
}

// Reply to a message the platform sent.
interface c_2 {
    fun a(response: Any?)
}

object MethodChannels {
    private val handlers = HashMap<String, p_2>()

    fun register(name: String, handler: p_2) {
        handlers[name] = handler
    }

    fun deliver(name: String, call: o_2, result: q_2) {
        handlers.getValue(name).onMethodCall(call, result)
    }
}
