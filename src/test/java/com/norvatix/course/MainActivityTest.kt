/*
 * Launches MainActivity under Robolectric before each test and sends method calls through the
 * channel registry it filled in onCreate, then checks each reply together with the intent the call
 * started. Because the registry is process-wide and register replaces by name, each launch makes
 * the newest activity the one that answers.
 */
package com.norvatix.course

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.bridge.RecordingResult
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannels
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Each call goes through the channel that MainActivity registered, as the Flutter side sends it.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Returns the recorded reply, or null if the handler never answered.
     */
    private fun send(method: String, arguments: Any? = null): Any? {
        val result = RecordingResult()
        MethodChannels.deliver(MainActivity.CHANNEL, MethodCall(method, arguments), result)
        return result.reply
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each intent is seen once and null
     * means none was started.
     */
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun openTtsSettingsFallsBackToTheGeneralSettings() {
        // Without activity checks, Robolectric records any started intent, so the TTS settings
        // intent is taken as started.
        assertEquals(true, send("openTtsSettings"))
        val tts = started()!!
        assertEquals("com.android.settings.TTS_SETTINGS", tts.action)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tts.flags)

        // Now an intent with no resolving activity throws on start; only the general settings
        // intent is given one, so the TTS attempt fails and the reply is still true from the
        // fallback.
        shadowOf(activity.application).checkActivities(true)
        val settings = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Settings" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent("android.settings.SETTINGS"), settings)
        assertEquals(true, send("openTtsSettings"))
        val general = started()!!
        assertEquals("android.settings.SETTINGS", general.action)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, general.flags)
    }

    @Test
    fun openUnknownSourceSettingsOpensThisAppsEntry() {
        assertEquals(true, send("openUnknownSourceSettings"))
        val intent = started()!!
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", intent.action)
        // The data URI names this app's own package.
        assertEquals(Uri.parse("package:com.norvatix.course"), intent.data)
    }

    @Test
    fun versionsComeFromTheManifest() {
        assertEquals(1, send("getVersionCode"))
        val versionName = send("getVersionName")
        println("getVersionName -> $versionName")
        assertEquals("1.0", versionName)
    }

    @Test
    fun canInstallPackagesFollowsThePackageManager() {
        // Robolectric's package manager reports false until installs are allowed.
        assertEquals(false, send("canInstallPackages"))
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        assertEquals(true, send("canInstallPackages"))
    }

    @Test
    fun installApkStartsTheInstallerOnlyForAnExistingFileUnderTheProviderPaths() {
        val apk = File(activity.cacheDir, "update.apk").apply { writeText("apk") }
        assertEquals(true, send("installApk", mapOf("path" to apk.path)))
        val intent = started()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The expected content URI maps the cache directory under the app's file-provider
        // authority.
        assertEquals("content://com.norvatix.course.fileprovider/cache/update.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)

        val outside = File(activity.getDir("other", Context.MODE_PRIVATE), "update.apk").apply { writeText("apk") }
        val missing = File(activity.cacheDir, "missing.apk")
        // No path key, an empty path, a missing file and an existing file outside the provider's
        // directories must each reply false and start nothing.
        for (arguments in listOf(emptyMap(), mapOf("path" to ""), mapOf("path" to missing.path), mapOf("path" to outside.path))) {
            assertEquals(false, send("installApk", arguments))
            assertNull(started())
        }
    }

    @Test
    fun otherMethodsAreNotImplemented() {
        assertEquals(RecordingResult.NotImplemented, send("openCamera"))
    }
}
