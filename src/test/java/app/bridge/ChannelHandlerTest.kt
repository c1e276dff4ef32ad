/*
 * Drives ChannelHandler under Robolectric with a new instance per call, its behaviour chosen by
 * the kind number and the target passed to the constructor. Audio kinds answer through
 * onMethodCall, webview kinds through onMessage with an argument list, and kind 0 acts as a
 * key-event reply or a view filter depending on its target.
 */
package app.bridge

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.TextView
import audio.AndroidAudioManager
import io.flutter.embedding.engine.systemchannels.PendingKeyEvent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugins.webviewflutter.DartCreatedInstance
import io.flutter.plugins.webviewflutter.InstanceHostApi
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import io.flutter.plugins.webviewflutter.JavaScriptChannelHostApi
import io.flutter.plugins.webviewflutter.Registrar
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings

// Each test plays the engine or plugin that makes the ChannelHandler and calls it.
@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the reply list; a reply not given before onMessage returns leaves null, and the cast
     * fails.
     */
    private fun message(kind: Int, vararg args: Any?, target: Any? = null): List<*> {
        var reply: Any? = null
        ChannelHandler(kind, target).onMessage(listOf(*args)) { reply = it }
        return reply as List<*>
    }

    // A certificate whose encoding gives [encoded], or fails when it is null.
    private fun certificate(encoded: ByteArray?) = object : Certificate("X.509") {
        // A null encoding throws the checked CertificateEncodingException, which the error test
        // relies on.
        override fun getEncoded() = encoded ?: throw CertificateEncodingException()
        override fun verify(key: PublicKey) {}
        override fun verify(key: PublicKey, sigProvider: String) {}
        override fun toString() = "certificate"
        override fun getPublicKey(): PublicKey? = null
    }

    @Test
    fun audioChannelsCallTheAudioManager() {
        for (kind in 0..1) {
            val audio = AndroidAudioManager(context)
            fun call(method: String, vararg args: Any?): Any? {
                val result = RecordingResult()
                ChannelHandler(kind, audio).onMethodCall(MethodCall(method, listOf(*args)), result)
                return result.reply
            }
            // An Int argument matches getStreamMaxVolume(int), so the reply equals the framework's
            // own maximum.
            assertEquals(audio.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), call("getStreamMaxVolume", AudioManager.STREAM_MUSIC))
            // No AudioManager method of this name takes zero parameters, so the reply is
            // notImplemented.
            assertEquals(RecordingResult.NotImplemented, call("noSuchMethod"))
            // A String for an int parameter makes reflection throw IllegalArgumentException
            // directly, which escapes the audio handler and comes back as an error with this code,
            // its message and the exception as details.
            val (code, message, details) = call("getStreamMaxVolume", "music") as Triple<*, *, *>
            assertEquals("Unexpected AndroidAudioError", code)
            assertTrue(details is IllegalArgumentException)
            assertEquals((details as Throwable).message, message)
        }
    }

    @Test
    fun webviewMessagesMakeThePlatformCallAndReplyItsResult() {
        var delivered = false
        // The one-null reply comes at once, but the Message reaches its Handler only when the
        // paused main looper is idled.
        assertEquals(listOf(null), message(3, Message.obtain(Handler(Looper.getMainLooper()) { delivered = true; true })))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(delivered)

        val bytes = byteArrayOf(1, 2, 3)
        assertArrayEquals(bytes, message(4, certificate(bytes))[0] as ByteArray)

        var hidden = false
        assertEquals(listOf(null), message(5, WebChromeClient.CustomViewCallback { hidden = true }))
        assertTrue(hidden)

        val hostApi = InstanceHostApi(Registrar())
        // The instance stored under the identifier holds the very host API passed as target.
        assertEquals(listOf(null), message(6, 6L, target = hostApi))
        assertSame(hostApi, (hostApi.registrar.instances[6L] as DartCreatedInstance).api)

        var permission: List<Any?>? = null
        // The callback gets origin, allow and retain in that order.
        message(7, GeolocationPermissions.Callback { origin, allow, retain -> permission = listOf(origin, allow, retain) }, "https://a.test", true, false)
        assertEquals(listOf("https://a.test", true, false), permission)

        val channelApi = JavaScriptChannelHostApi(Registrar())
        assertEquals(listOf(null), message(8, 8L, "bridge", target = channelApi))
        assertEquals("bridge", (channelApi.registrar.instances[8L] as JavaScriptChannel).name)

        // Robolectric's own settings drop the safe-browsing flag, so these keep it.
        val settings = object : RoboWebSettings() {
            var safeBrowsing = false
            override fun setSafeBrowsingEnabled(enabled: Boolean) {
                safeBrowsing = enabled
            }
            override fun getSafeBrowsingEnabled() = safeBrowsing
        }
        // Setting true and then false shows that the passed value is written each time.
        for (enabled in listOf(true, false)) {
            message(9, settings, enabled)
            assertEquals(enabled, settings.safeBrowsingEnabled)
        }

        CookieManager.getInstance().setCookie("https://a.test", "token=1")
        // Kind 10 replies, in a list, the cookie string that CookieManager holds for the URL.
        assertEquals(listOf("token=1"), message(10, "https://a.test"))
    }

    @Test
    fun webviewMessagesReplyTheErrorListWhenThePlatformCallFails() {
        // A Message without a target fails with NullPointerException, and the reply is the error
        // list headed by that simple class name.
        assertEquals("NullPointerException", message(3, Message.obtain())[0])
        val error = message(4, certificate(null))
        // The checked encoding exception arrives wrapped in a RuntimeException whose text names
        // it.
        assertEquals("RuntimeException", error[0])
        assertTrue((error[1] as String).contains("CertificateEncodingException"))
    }

    @Test
    fun keyEventReplyTellsWhetherTheFrameworkHandledTheEvent() {
        val heard = mutableListOf<Boolean>()
        val reply = ChannelHandler(0, PendingKeyEvent { heard += it })
        reply.reply(JSONObject("{\"handled\":true}"))
        // Only an explicit handled true counts; null and an object without the key both report
        // false.
        reply.reply(null)
        reply.reply(JSONObject())
        assertEquals(listOf(true, false, false), heard)
    }

    @Test
    fun viewFilterMatchesInstancesOfTheListedClasses() {
        // Button passes because it extends TextView; a plain View, null and an empty class list
        // all fail.
        val filter = ChannelHandler(0, arrayOf<Class<*>>(TextView::class.java))
        assertTrue(filter.test(Button(context)))
        assertFalse(filter.test(View(context)))
        assertFalse(filter.test(null))
        assertFalse(ChannelHandler(0, arrayOf<Class<*>>()).test(TextView(context)))
    }
}
