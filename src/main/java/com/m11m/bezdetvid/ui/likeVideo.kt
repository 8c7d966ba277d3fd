/*
 * Likes a video; on success it stores the server's returned like count and sets liked, while a
 * failure changes neither state.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableState

import com.m11m.bezdetvid.network.ApiService

suspend fun likeVideo(api: ApiService, videoId: String, likes: MutableState<Int>, liked: MutableState<Boolean>) {
    runCatching { api.like(videoId) }
        .onSuccess {
            likes.value = it.likes
            liked.value = true
        }
}
