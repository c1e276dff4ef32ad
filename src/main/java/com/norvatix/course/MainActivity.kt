package com.norvatix.course

import android.app.Activity
import android.os.Bundle
import app.bridge.ChannelHandler
import io.flutter.plugin.common.MethodChannels

// The app's start: registers the app's own method-call handler on its channel of the Flutter engine.
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MethodChannels.register(CHANNEL, ChannelHandler(2, this))
    }

    companion object {
        const val CHANNEL = "com.norvatix.course/app"
    }
}
