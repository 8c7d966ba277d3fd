/*
 * A reaction holding one required emoji string.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoReaction(val emoji: String)
