package com.m11m.bezdetvid.ui

import com.m11m.bezdetvid.network.LocaleUpdate
import com.m11m.bezdetvid.network.NetworkModule
import kotlinx.coroutines.CoroutineScope

/** Sends the chosen locale code to the account endpoint (best-effort, failures ignored). */
internal suspend fun CoroutineScope.updateLocale(code: String) {
    // The result is discarded, so callers cannot tell whether the locale was saved.
    runCatching { NetworkModule.apiService.updateMe(LocaleUpdate(code)) }
}
