package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Live game state. */
@JsonClass(generateAdapter = true)
data class GameState(
    val status: String = "ready",
    @Json(name = "ends_at") val endsAt: Double? = null,
    @Json(name = "break_until") val breakUntil: Double? = null,
    val until: Double? = null,
    val now: Double? = null,
)
