/*
 * Holds two page flags: visibility defaults to "all" and hidden to false when absent.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuiltinPage(
    val visibility: String = "all",
    val hidden: Boolean = false
)
