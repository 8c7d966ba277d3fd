/*
 * Holds the signed-in account in Compose state, mirrored to private shared preferences so it
 * survives restarts. init must run before anything else; signIn and signOut then update the stored
 * keys and the state together.
 */
package com.m11m.bezdetvid.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Single source of truth for the logged-in user. Observable from any composable. */
object Session {
    private const val PREFS = "bezdetvid"
    private lateinit var appContext: Context

    /**
     * Held in Compose state, so composables that read it recompose on sign-in and sign-out.
     */
    var user: SessionUser? by mutableStateOf(null)
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
        val sp = prefs()
        val token = sp.getString("token", null)
        // A user is restored only when a token was stored; other missing keys fall back to empty
        // strings and role "user".
        user = token?.let {
            SessionUser(
                id = sp.getString("id", "") ?: "",
                username = sp.getString("username", "") ?: "",
                role = sp.getString("role", "user") ?: "user",
                token = it,
                isDemo = sp.getBoolean("is_demo", false),
                locale = sp.getString("account_locale", null),
            )
        }
    }

    /**
     * Throws if called before init, since appContext is still unset.
     */
    private fun prefs(): SharedPreferences = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val token: String? get() = user?.token

    fun signIn(u: SessionUser) {
        prefs().edit()
            .putString("token", u.token)
            .putString("id", u.id)
            .putString("username", u.username)
            .putString("role", u.role)
            .putBoolean("is_demo", u.isDemo)
            .putString("account_locale", u.locale)
            .apply()
        user = u
    }

    fun signOut() {
        // The device-local "locale" key is left alone, so the chosen UI language survives
        // sign-out.
        prefs().edit().remove("token").remove("id").remove("username").remove("role")
            .remove("is_demo").remove("account_locale").apply()
        user = null
    }

    /** Device-local UI language, stored apart from the account's locale. */
    var deviceLocale: String?
        get() = prefs().getString("locale", null)
        set(value) {
            // A null value removes the key.
            prefs().edit().putString("locale", value).apply()
        }
}
