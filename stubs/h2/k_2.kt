// Replacement for the webview plugin's settings helper (outside code that can't be had).
package h2

import android.webkit.WebSettings

object k_2 {
    fun b(settings: WebSettings, enabled: Boolean) {
        settings.safeBrowsingEnabled = enabled
    }
}
