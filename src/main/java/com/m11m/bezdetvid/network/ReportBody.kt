/*
 * Request body with a required reason string and an optional note that defaults to empty.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportBody(
    val reason: String,
    val note: String = "",
)
