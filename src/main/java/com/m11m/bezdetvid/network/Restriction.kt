/*
 * Lock status with optional reason, message and until strings and minute counts, all defaulted so
 * that partial JSON still parses.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Restriction(
    val locked: Boolean = false,
    val reason: String? = null,
    val message: String? = null,
    val until: String? = null,
    val usedMinutes: Int? = null,
    val limitMinutes: Int? = null,
)
