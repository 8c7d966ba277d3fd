package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Text content of the game. */
@JsonClass(generateAdapter = true)
data class GameText(
    val title: String? = null,
    val description: String? = null,
    val rules: String? = null,
)
