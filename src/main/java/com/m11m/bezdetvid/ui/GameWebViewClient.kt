package com.m11m.bezdetvid.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

// Only https URLs on the given host load in the WebView; anything else is blocked.
class GameWebViewClient(private val host: String) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val uri = request.url
        // Exact host match: subdomains, http and other schemes return true, blocking the load.
        return !(uri.scheme == "https" && uri.host == host)
    }
}
