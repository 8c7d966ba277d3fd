/*
 * One comment read from JSON: id and text must be present, a missing status becomes "visible" and
 * missing likes become 0.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoComment(
    val id: String,
    @Json(name = "author_name") val authorName: String? = null,
    val username: String? = null,
    val text: String,
    val status: String? = "visible",
    val likes: Int = 0
)
