// Replacement for the webview plugin's error reply (outside code that can't be had).
package io.flutter.plugins.webviewflutter

import android.util.Log

// The error reply: the throwable's class's simple name, its text and its stack trace.
fun wrapError(e: Throwable): List<Any?> = listOf(e.javaClass.simpleName, e.toString(), Log.getStackTraceString(e))
