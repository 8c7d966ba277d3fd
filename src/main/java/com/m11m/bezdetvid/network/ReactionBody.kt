/*
 * Request body carrying one required, non-null emoji string.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReactionBody(
  val emoji: String,
)
