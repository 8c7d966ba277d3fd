package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Like count of a video after a like. */
@JsonClass(generateAdapter = true)
data class LikesResponse(
    val likes: Int,
)
