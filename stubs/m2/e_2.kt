// Replacement for the webview plugin's cookie lookup (outside code that can't be had).
package m2

import android.webkit.CookieManager

object e_2 {
    // The cookies that CookieManager holds for the URL.
    fun E(url: String): String? = CookieManager.getInstance().getCookie(url)
}
