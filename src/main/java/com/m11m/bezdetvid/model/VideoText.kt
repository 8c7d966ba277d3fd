package com.m11m.bezdetvid.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Текст видео: название и описание. */
@JsonClass(generateAdapter = true)
data class VideoText(
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
)
