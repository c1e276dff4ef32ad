/*
 * Stand-in for the Flutter engine's key-event channel types (the engine is not part of this
 * source): a pending key event holds the handler that learns whether the framework handled it.
 */
package io.flutter.embedding.engine.systemchannels

class KeyEventChannel private constructor() {
    fun interface EventResponseHandler {
        fun onFrameworkResponse(isEventHandled: Boolean)
    }
}

class PendingKeyEvent(@JvmField val responseHandler: KeyEventChannel.EventResponseHandler)
