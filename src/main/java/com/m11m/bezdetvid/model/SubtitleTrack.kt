/*
 * Describes one subtitle track as a language code with an optional url, mapped to and from JSON.
 */
package com.m11m.bezdetvid.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubtitleTrack(
    @Json(name = "lang") val lang: String,
    @Json(name = "url") val url: String? = null,
)
