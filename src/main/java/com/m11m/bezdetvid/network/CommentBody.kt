package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** New comment on a video. */
@JsonClass(generateAdapter = true)
data class CommentBody(
    val text: String,
)
