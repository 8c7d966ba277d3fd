package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Avatar of a kid: a preset name or a photo URL. */
@JsonClass(generateAdapter = true)
data class KidAvatar(
    val preset: String? = null,
    val photoUrl: String? = null,
)
