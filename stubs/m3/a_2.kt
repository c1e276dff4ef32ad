// Replacement for the webview plugin's error reply (outside code that can't be had).
package m3

import android.util.Log

object a_2 {
    // The error reply: the throwable's class's simple name, its text and its stack trace.
    fun c0(e: Throwable): List<Any?> = listOf(e.javaClass.simpleName, e.toString(), Log.getStackTraceString(e))
}
