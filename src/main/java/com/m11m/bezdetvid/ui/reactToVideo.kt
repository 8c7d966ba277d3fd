/*
 * Sends a reaction and, on success, appends it to the local reaction list without refetching; a
 * failure leaves the list unchanged.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableState

import com.m11m.bezdetvid.network.ApiService
import com.m11m.bezdetvid.network.ReactionBody

suspend fun reactToVideo(
    api: ApiService,
    videoId: String,
    reaction: String,
    reactions: MutableState<List<String>>
) {
    runCatching { api.react(videoId, ReactionBody(reaction)) }
        .onSuccess { reactions.value = reactions.value + reaction }
}
