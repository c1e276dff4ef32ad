// Replacement for the webview plugin's cookie lookup (outside code that can't be had).
package io.flutter.plugins.webviewflutter

import android.webkit.CookieManager

// The cookies that CookieManager holds for the URL.
fun getCookies(url: String): String? = CookieManager.getInstance().getCookie(url)
