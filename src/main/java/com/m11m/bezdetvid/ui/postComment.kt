/*
 * Posts a comment, then clears the draft, shows a pending notice if the server holds the comment,
 * and refreshes reactions and comments through reload.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableState

import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.ApiService
import com.m11m.bezdetvid.network.CommentBody
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.network.VideoComment

suspend fun postComment(
    api: ApiService,
    videoId: String,
    text: String,
    pendingInfo: String,
    commentText: MutableState<String>,
    commentInfo: MutableState<String?>,
    reactions: MutableState<List<String>>,
    comments: MutableState<List<VideoComment>>
) {
    runCatching { api.addComment(videoId, CommentBody(text)) }
        .onSuccess {
            commentText.value = ""
            // Any status other than pending sets the info line to null, so an earlier error or
            // notice disappears.
            commentInfo.value = if (it.status == "pending") pendingInfo else null
            reload(api, videoId, reactions, comments)
        }
        .onFailure { commentInfo.value = trError(NetworkModule.errorCode(it)) }
}
