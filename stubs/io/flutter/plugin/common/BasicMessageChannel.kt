// Stand-in for the Flutter engine's message channel types (the engine is not part of this source).
package io.flutter.plugin.common

class BasicMessageChannel private constructor() {
    interface MessageHandler<T> {
        fun onMessage(message: T, reply: Reply<T>)
    }

    // The reply to a message, either way between the platform and Dart.
    fun interface Reply<T> {
        fun reply(response: T)
    }
}
