// Replacement for the webview plugin's reply helpers (outside code that can't be had).
package m2

import android.content.Context
import android.webkit.CookieManager
import androidx.core.content.ContextCompat

object e_2 {
    // The one-item list that every handler replies with.
    fun H(value: Any?): List<Any?> = listOf(value)

    // The cookies that CookieManager holds for the URL.
    fun E(url: String): String? = CookieManager.getInstance().getCookie(url)

    fun k(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
