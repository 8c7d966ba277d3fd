package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableState
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.network.Restriction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Background poll every 60s — refreshes the restriction state from the heartbeat
 * response; failed requests are ignored.
 */
internal suspend fun CoroutineScope.pollRestriction(restriction: MutableState<Restriction>) {
    // Loops until the calling coroutine is cancelled; the first heartbeat fires at once, then
    // every 60 seconds.
    while (true) {
        runCatching { NetworkModule.apiService.heartbeat() }
            .onSuccess { restriction.value = it.restriction ?: Restriction() }
        delay(60_000)
    }
}
