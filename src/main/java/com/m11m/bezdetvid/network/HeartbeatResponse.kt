package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Heartbeat reply, carrying an optional restriction. */
@JsonClass(generateAdapter = true)
data class HeartbeatResponse(
    val restriction: Restriction? = null,
)
