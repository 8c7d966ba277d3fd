/*
 * Adds a video to favorites and writes the outcome into the shared message state, either the
 * caller's success text or an error translated from the failure's code.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableState

import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.ApiService
import com.m11m.bezdetvid.network.FavoriteBody
import com.m11m.bezdetvid.network.NetworkModule

suspend fun favoriteVideo(api: ApiService, videoId: String, favoriteAdded: String, message: MutableState<String?>) {
    runCatching { api.addFavorite(FavoriteBody(videoId)) }
        .onSuccess { message.value = favoriteAdded }
        .onFailure { message.value = trError(NetworkModule.errorCode(it)) }
}
