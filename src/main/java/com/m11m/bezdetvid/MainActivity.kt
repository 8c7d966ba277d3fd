package com.m11m.bezdetvid

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.ImageLoader
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.data.SsoLogin
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.ui.theme.WebTheme
import java.util.Locale
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first: the locale pick below and SSO completion both read Session.
        Session.init(this)
        WebTheme.init(this)
        lifecycleScope.launch { WebTheme.refresh(applicationContext) }

        // All media images load over the dedicated media client.
        Coil.setImageLoader(ImageLoader.Builder(applicationContext)
            .okHttpClient { NetworkModule.mediaHttpClient }
            .crossfade(true)
            .build())

        // UI language: the account's choice wins, then the device-local pick,
        // then the device language.
        I18n.select(
            this,
            Session.user?.locale ?: Session.deviceLocale ?: Locale.getDefault().language,
        )

        // Handles a callback link that cold-started the activity; onNewIntent covers an already
        // running one.
        handleSsoReturn(intent)

        enableEdgeToEdge()
        setContent { App() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleSsoReturn(intent)
    }

    /** Completes an SSO login when the app is opened through the callback link. */
    private fun handleSsoReturn(intent: Intent?) {
        val uri = intent?.data
        // The stored intent is cleared so a recreated activity does not complete the same login
        // again.
        if (!SsoLogin.isCallback(uri)) return
        // Drop the callback URI from the stored intent.
        setIntent(Intent(intent).setData(null))
        // uri was read before the intent was replaced, so it still holds the callback. The one-time
        // state is already used, so a recreated activity must not cancel the exchange.
        lifecycleScope.launch(NonCancellable) { SsoLogin.complete(applicationContext, uri!!) }
    }
}
