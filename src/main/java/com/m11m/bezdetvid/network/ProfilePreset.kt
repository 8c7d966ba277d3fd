/*
 * Data holder for a profile preset with three optional strings, each defaulting to null.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfilePreset(
  val key: String? = null,
  val emoji: String? = null,
  val color: String? = null,
)
