/*
 * Routes callbacks from several interfaces through one class, where the kind number picks a branch
 * and the target supplies the object that branch casts and uses. Message callbacks through onMessage read
 * a positional argument list, make one platform call, and pass a single value to the reply, taken
 * from either the try branch or the catch branch. Method calls through onMethodCall either build
 * an AudioMethodHandler around the target, or, for any other kind, treat the target as the main activity and
 * serve settings screens, version data and APK installation by method name. The target's type must
 * match the kind, or the first cast throws ClassCastException.
 */
package app.bridge

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.webkit.WebSettingsCompat

import audio.AndroidAudioManager
import audio.AudioMethodHandler

import com.norvatix.course.MainActivity

import io.flutter.embedding.engine.systemchannels.PendingKeyEvent
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.DartCreatedInstance
import io.flutter.plugins.webviewflutter.InstanceHostApi
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import io.flutter.plugins.webviewflutter.JavaScriptChannelHostApi
import io.flutter.plugins.webviewflutter.getCookies
import io.flutter.plugins.webviewflutter.wrapError
import io.flutter.util.ViewUtils

import java.io.File
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException

import org.json.JSONException
import org.json.JSONObject

// One callback object shared by several channels: [kind] picks the handler body that runs,
// [target] is the object that body works on.
class ChannelHandler(@JvmField val kind: Int, @JvmField val target: Any?) :
    BasicMessageChannel.Reply<Any?>, BasicMessageChannel.MessageHandler<Any?>, ViewUtils.ViewFilter,
    MethodChannel.MethodCallHandler {

    // Reply to a key event message: tells the pending event whether the framework handled it.
    override fun reply(response: Any?) {
        val pending = target as PendingKeyEvent
        // Starts as false, so a null response, a missing or non-boolean "handled" key, or any
        // JSONException still ends in a call to onFrameworkResponse with false; only a parsed true
        // changes it.
        var handled = false
        if (response != null) {
            try {
                handled = (response as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        pending.responseHandler.onFrameworkResponse(handled)
    }

    // True when the view is an instance of one of the classes in [target].
    override fun test(view: View?): Boolean {
        // The target must be an array of Class objects; an empty array gives false, and a null
        // view matches nothing because isInstance returns false for null.
        val types = target as Array<Class<*>>
        for (type in types) {
            if (type.isInstance(view)) {
                return true
            }
        }
        return false
    }

    // Message handlers: each reads its arguments from a list and replies with a wrapped result or error.
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kinds 3 to 9 have their own branches; every other kind, including 0 to 2, falls to the
        // string branch at the end. The casts and index reads sit before each try, so the list
        // must hold at least as many items, of the right types, as the branch reads.
        when (kind) {
            3 -> {
                val args = message as List<Any?>
                val msg = args[0] as Message
                // Any Throwable from the call, errors included, goes to wrapError instead of
                // escaping, so reply.reply is reached on both the success path and the failure path.
                val wrapped = try {
                    msg.sendToTarget()
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            4 -> {
                val args = message as List<Any?>
                val certificate = args[0] as Certificate
                val wrapped = try {
                    val encoded = try {
                        certificate.encoded
                    } catch (e: CertificateEncodingException) {
                        // CertificateEncodingException is checked in Java; wrapping it in
                        // RuntimeException sends it to the same outer catch as any other failure.
                        throw RuntimeException(e)
                    }
                    // The encoded certificate bytes go to listOf here, where the neighbouring branches
                    // pass null.
                    listOf(encoded)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            5 -> {
                val args = message as List<Any?>
                val callback = args[0] as WebChromeClient.CustomViewCallback
                val wrapped = try {
                    callback.onCustomViewHidden()
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            6 -> {
                // The target must be an InstanceHostApi; the identifier and a new
                // DartCreatedInstance built around this same target go together to the registrar.
                val api = target as InstanceHostApi
                val args = message as List<Any?>
                // The first item must be a boxed Long; an Int in that position fails this cast.
                val identifier = args[0] as Long
                val wrapped = try {
                    api.registrar.instances.add(identifier, DartCreatedInstance(api))
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            7 -> {
                val args = message as List<Any?>
                val callback = args[0] as GeolocationPermissions.Callback
                val origin = args[1] as String
                val allow = args[2] as Boolean
                val retain = args[3] as Boolean
                val wrapped = try {
                    // The arguments follow the order that GeolocationPermissions.Callback.invoke
                    // takes: origin, whether to allow, and whether WebView should remember the
                    // choice for that origin.
                    callback.invoke(origin, allow, retain)
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            8 -> {
                val api = target as JavaScriptChannelHostApi
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val value = args[1] as String
                val wrapped = try {
                    api.registrar.instances.add(identifier, JavaScriptChannel(value, api))
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            9 -> {
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val wrapped = try {
                    WebSettingsCompat.setSafeBrowsingEnabled(settings, enabled)
                    listOf(null)
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            else -> {
                // This branch covers every kind without a branch of its own. The single string
                // goes to getCookies and that result goes to listOf, so a failure in getCookies is
                // caught as well.
                val args = message as List<Any?>
                val value = args[0] as String
                val wrapped = try {
                    listOf(getCookies(value))
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Kinds 0 and 1 differ only in the number passed to AudioMethodHandler along with the
     * AndroidAudioManager target; any other kind requires the target to be MainActivity.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                val audio = target as AndroidAudioManager
                // A new AudioMethodHandler is made on every call.
                val handler = AudioMethodHandler(0, audio)
                try {
                    handler.handle(call, result)
                } catch (e: Throwable) {
                    // Any Throwable, not only exceptions, is reported with the code "Unexpected
                    // AndroidAudioError", the throwable's message, and the throwable itself.
                    result.error("Unexpected AndroidAudioError", e.message, e)
                }
            }
            1 -> {
                val audio = target as AndroidAudioManager
                val handler = AudioMethodHandler(1, audio)
                try {
                    handler.handle(call, result)
                } catch (e: Throwable) {
                    result.error("Unexpected AndroidAudioError", e.message, e)
                }
            }
            else -> {
                val activity = target as MainActivity
                // call.method is compared with method names; any unlisted name is answered with
                // notImplemented.
                when (call.method) {
                    "openTtsSettings" -> {
                        // If nothing handles the TTS settings action, startActivity throws and the
                        // general settings screen opens instead; the reply is true on both paths.
                        try {
                            val intent = Intent()
                            intent.action = "com.android.settings.TTS_SETTINGS"
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            val intent = Intent("android.settings.SETTINGS")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                        }
                        result.success(true)
                    }
                    "openUnknownSourceSettings" -> {
                        // Below API 26 nothing is started, but the reply is still true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                                // The package: URI points the screen at this app's own entry
                                // rather than the full list of apps.
                                intent.data = Uri.parse("package:" + activity.packageName)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                val intent = Intent("android.settings.SETTINGS")
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            }
                        }
                        result.success(true)
                    }
                    "getVersionCode" -> {
                        var versionCode = 0
                        try {
                            // Flags 0 fetch only the basic package info, which already holds both
                            // version fields.
                            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                            @Suppress("DEPRECATION")
                            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                // longVersionCode is cut to Int, keeping its low 32 bits; for
                                // example, 4294967297 (2^32 + 1) becomes 1.
                                packageInfo.longVersionCode.toInt()
                            } else {
                                // Before API 28 only the deprecated int field exists, which is why
                                // the deprecation suppression above is needed.
                                packageInfo.versionCode
                            }
                        } catch (e: Exception) {
                            // Reported as 0 when the package info is unavailable.
                        }
                        result.success(versionCode)
                    }
                    "getVersionName" -> {
                        // The reply also stays empty when the lookup succeeds but versionName is
                        // null.
                        var versionName = ""
                        try {
                            val name = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                            if (name != null) {
                                versionName = name
                            }
                        } catch (e: Exception) {
                            // Reported as an empty string when the package info is unavailable.
                        }
                        result.success(versionName)
                    }
                    "canInstallPackages" -> {
                        val allowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From API 26 the answer is the per-app install permission that the
                            // openUnknownSourceSettings screen changes.
                            activity.packageManager.canRequestPackageInstalls()
                        } else {
                            // The result of checkSelfPermission for the install permission name is compared with
                            // the value of PackageManager.PERMISSION_GRANTED.
                            ContextCompat.checkSelfPermission(activity, "android.permission.REQUEST_INSTALL_PACKAGES") ==
                                PackageManager.PERMISSION_GRANTED
                        }
                        result.success(allowed)
                    }
                    "installApk" -> {
                        val path: String? = call.argument("path")
                        // A missing or empty path replies false without touching the file system,
                        // and return ends the call so no second reply is sent.
                        if (path == null || path.isEmpty()) {
                            result.success(false)
                            return
                        }
                        var started = false
                        val file = File(path)
                        // A path to a file that does not exist skips the intent, so started stays
                        // false.
                        if (file.exists()) {
                            try {
                                // The authority must match the FileProvider declared in the
                                // manifest, and the file must lie under one of its configured
                                // paths; otherwise getUriForFile throws IllegalArgumentException,
                                // which the catch below handles.
                                val uri = FileProvider.getUriForFile(
                                    activity,
                                    activity.packageName + ".fileprovider",
                                    file
                                )
                                val intent = Intent("android.intent.action.VIEW")
                                // The package-archive MIME type lets the system package installer
                                // claim this VIEW intent.
                                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // This grants the receiving installer read access to the content
                                // URI; without the grant it could not open the file.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                activity.startActivity(intent)
                                // started is set only after startActivity returns, so any earlier
                                // failure, such as no activity handling the intent, replies false.
                                started = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        result.success(started)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
