/*
 * Sends the login request, stores the returned account, and then tells the caller; any failure
 * becomes a translated error message, and busy is reset on every exit.
 */
package com.m11m.bezdetvid.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.data.SessionUser
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.AccountResponse
import com.m11m.bezdetvid.network.LoginRequest
import com.m11m.bezdetvid.network.NetworkModule
import kotlinx.coroutines.CoroutineScope

/** Username/password sign-in for the login screen. */
internal suspend fun CoroutineScope.signIn(
    context: Context,
    onSignedIn: () -> Unit,
    username: MutableState<String>,
    password: MutableState<String>,
    error: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    try {
        // Only the username is trimmed; the password is sent exactly as typed.
        val r = NetworkModule.apiService.login(
            LoginRequest(username.value.trim(), password.value),
        )
        applyLogin(context, r)
        onSignedIn()
    } catch (e: Exception) {
        // Exceptions from applyLogin or onSignedIn land here too, not only network errors.
        error.value = trError(NetworkModule.errorCode(e))
    } finally {
        busy.value = false
    }
}

/** Stores the signed-in account in [Session] and switches to the account's language. */
internal fun applyLogin(context: Context, r: AccountResponse) {
    // An account without a token is stored with an empty token string.
    Session.signIn(SessionUser(r.id, r.username, r.role, r.token ?: "", r.isDemo, r.locale))
    // The language switches only when the server returns a locale that differs from the current
    // one.
    if (r.locale != null && r.locale != I18n.locale) I18n.select(context, r.locale)
}
