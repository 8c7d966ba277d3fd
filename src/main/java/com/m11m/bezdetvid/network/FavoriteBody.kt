/*
 * JSON body carrying one video id under the key video_id.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FavoriteBody(@Json(name = "video_id") val videoId: String)
