/*
 * Runs an OAuth authorization-code login with PKCE against a central SSO and turns the result into
 * an app session. start creates a random verifier, state and nonce, stores them in private
 * SharedPreferences and opens the authorize page in a Custom Tab or a plain browser. When the app
 * is reopened on a URI that isCallback accepts, complete reads and wipes those values, checks
 * state, exchanges the code for tokens on the IO dispatcher, then passes the tokens to the app's
 * API and signs the user into Session. busy and error are Compose state read by the UI, and
 * complete only succeeds after start has stored its values.
 */
package com.m11m.bezdetvid.data

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64

import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.NativeSignIn
import com.m11m.bezdetvid.network.NetworkModule

import java.io.IOException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Login přes centrální SSO (PKCE). Verifier vzniká v této aplikaci a zůstává
 * zde, do prohlížeče jde jen jeho hash.
 *
 * Stav (verifier, state, nonce) je v SharedPreferences, aby byl k dispozici,
 * až se uživatel z prohlížeče vrátí na callback.
 */
object SsoLogin {

    /**
     * Base of the token endpoint; the JVM system property bezdetvid.sso overrides the built-in
     * default.
     */
    private val ISSUER = System.getProperty("bezdetvid.sso") ?: "https://auth.sso-hub.example"

    /** Adresa, kde uživatel smaže svůj účet. */
    const val ACCOUNT_DELETE_URL = "https://account.sso-hub.example/smazat"

    /** Registrovaný veřejný OAuth klient. */
    const val CLIENT_ID = "YOUR_CLIENT_ID"

    // Adresa, na které začíná autorizace.
    private const val PUBLIC_URL = "https://portal.example"

    /** Adresa, na kterou SSO vrací kód. */
    private const val REDIRECT_URI = "https://app.example/sso/callback"

    /**
     * Preferences file that carries the pending PKCE values from start across the trip to the
     * browser until complete reads them.
     */
    private const val PREFS = "bdv_sso"

    /**
     * Compose state that is true only during the token exchange and login in complete; the private
     * setter keeps every change inside this object.
     */
    var busy by mutableStateOf(false)
        private set
    /**
     * Translated error text for the UI; start clears it and each failure path in complete sets it.
     */
    var error by mutableStateOf<String?>(null)

    private val random = SecureRandom()
    /**
     * Timeouts from this client surface as IOException, which complete reports as sso_unavailable.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * URL-safe, unpadded, single-line Base64, the form PKCE expects; the 32-byte SHA-256 digest
     * becomes 43 characters.
     */
    private fun b64(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /**
     * Encodes n random bytes, so 48 bytes give 64 characters and 24 bytes give 32.
     */
    private fun randomString(n: Int): String =
        ByteArray(n).also { random.nextBytes(it) }.let { b64(it) }

    private fun prefs(c: Context) = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Pozná návrat z SSO podle schématu, hostu a cesty. */
    fun isCallback(uri: Uri?): Boolean =
        uri != null && uri.scheme == "https" &&
            uri.host in setOf("app.example", "video.sso-hub.example") && uri.path == "/sso/callback"

    /** Uloží PKCE stav a otevře prohlížeč na přihlašovací stránku SSO. */
    fun start(context: Context) {
        error = null
        val verifier = randomString(48)
        // The challenge is SHA-256 over the verifier text, which is plain ASCII because it is
        // already Base64URL.
        val challenge = b64(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val state = randomString(24)
        val nonce = randomString(24)

        // Saved before the browser opens so the values still exist when the callback arrives, even
        // in a new process.
        prefs(context).edit()
            .putString("verifier", verifier)
            .putString("state", state)
            .putString("nonce", nonce)
            .putLong("at", System.currentTimeMillis())
            .apply()

        // Authorization starts at PUBLIC_URL, while the token exchange later goes to ISSUER.
        val url = Uri.parse("$PUBLIC_URL/sso/authorize").buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", CLIENT_ID)
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("scope", "openid profile family rules")
            .appendQueryParameter("state", state)
            .appendQueryParameter("nonce", nonce)
            .appendQueryParameter("code_challenge", challenge)
            .appendQueryParameter("code_challenge_method", "S256")
            // Jazyk nastavený v aplikaci.
            .appendQueryParameter("ui_locales", I18n.locale)
            .build()

        openInBrowser(context, url)
    }

    /**
     * Custom Tabs = prohlížeč v aplikaci. Fallback na běžný Intent, kdyby
     * Custom Tabs nešly otevřít.
     */
    fun openInBrowser(context: Context, url: Uri) {
        try {
            val tab = CustomTabsIntent.Builder().setShowTitle(true).build()
            // NEW_TASK lets the launch work from a non-Activity context such as the application
            // context.
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            tab.launchUrl(context, url)
        } catch (e: ActivityNotFoundException) {
            // Used when no activity handles the Custom Tabs intent; a plain ACTION_VIEW lets any
            // browser open the URL.
            context.startActivity(Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Dokončí přihlášení: ověří state, vymění kód za tokeny a přihlásí uživatele. */
    suspend fun complete(context: Context, uri: Uri) {
        val store = prefs(context)
        val savedState = store.getString("state", null)
        val verifier = store.getString("verifier", null)
        val nonce = store.getString("nonce", null)
        // Cleared before any check, so each stored state works once: a repeated callback finds no
        // saved state and ends in invalid_state.
        store.edit().clear().apply()

        // Server vrátil chybu místo kódu.
        uri.getQueryParameter("error")?.let { err ->
            val desc = uri.getQueryParameter("error_description")
            // Four known descriptions pass through; any other access_denied becomes access_denied,
            // and every other error becomes sso_failed. Example: error=access_denied with
            // error_description=parent_denied gives trError("parent_denied").
            error = when {
                err == "access_denied" && desc == "parent_approval_pending" -> desc
                err == "access_denied" && desc == "parent_denied" -> desc
                err == "access_denied" && desc == "account_not_allowed" -> desc
                err == "access_denied" && desc == "service_blocked" -> desc
                err == "access_denied" -> err
                else -> "sso_failed"
            }.let { trError(it) }
            return
        }

        val code = uri.getQueryParameter("code")
        // Nonce is not required here; it is passed on even when null.
        if (code == null || savedState == null || verifier == null ||
            uri.getQueryParameter("state") != savedState
        ) {
            error = trError("invalid_state"); return
        }

        // Set only after validation, so the early returns above cannot leave it stuck; finally
        // resets it.
        busy = true
        try {
            val t = withContext(Dispatchers.IO) {
                val form = FormBody.Builder()
                    .add("grant_type", "authorization_code")
                    .add("code", code)
                    .add("redirect_uri", REDIRECT_URI)
                    .add("code_verifier", verifier)
                    .add("client_id", CLIENT_ID)
                    .build()
                // execute blocks, which is why it runs on Dispatchers.IO; use closes the response
                // on every path.
                http.newCall(
                    Request.Builder().url("$ISSUER/api/sso/oauth/token").post(form).build()
                ).execute().use { resp ->
                    // 5xx není odmítnutý login, ale výpadek služby. Prázdné tělo
                    // se nesmí klasifikovat jako platná odpověď.
                    if (resp.code >= 500) throw IOException("unavailable")
                    // A blank body becomes "{}" so JSONObject does not throw, and the missing
                    // id_token then yields null, which becomes sso_failed. A non-JSON body throws
                    // and reaches the generic handler.
                    val body = resp.body?.string().orEmpty().ifBlank { "{}" }
                    val json = JSONObject(body)
                    // A 4xx status or a success without id_token gives null.
                    if (resp.isSuccessful && json.has("id_token")) json else null
                }
            } ?: run { error = trError("sso_failed"); return }

            // getString throws if access_token is missing; expires_in defaults to 900 and a blank
            // refresh_token becomes null.
            val res = NetworkModule.apiService.loginOidc(
                NativeSignIn(
                    clientId = CLIENT_ID,
                    idToken = t.getString("id_token"),
                    accessToken = t.getString("access_token"),
                    refreshToken = t.optString("refresh_token").ifBlank { null },
                    // Nonce z autorizačního požadavku.
                    nonce = nonce,
                    expiresIn = t.optInt("expires_in", 900),
                )
            )
            val token = res.token
            // A response without a token leaves the user signed out and error still null.
            if (token != null) {
                Session.signIn(
                    SessionUser(res.id, res.username, res.role, token, isDemo = res.isDemo, locale = res.locale)
                )
                // Switches the app language to the account's locale only when it differs.
                res.locale?.let { if (it != I18n.locale) I18n.select(context, it) }
            }
        } catch (e: IOException) {
            // Covers the 5xx case thrown above, timeouts and connection failures; it must come
            // before the generic catch.
            error = trError("sso_unavailable")
        } catch (e: Exception) {
            // Any other failure, including JSON errors, is mapped to a code by
            // NetworkModule.errorCode.
            error = trError(NetworkModule.errorCode(e))
        } finally {
            busy = false
        }
    }
}
