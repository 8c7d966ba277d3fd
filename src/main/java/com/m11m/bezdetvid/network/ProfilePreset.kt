package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/**
 * Every field is nullable with a null default, so any subset of keys decodes, including an empty
 * object.
 */
@JsonClass(generateAdapter = true)
public data class ProfilePreset(
  public val key: String? = null,
  public val emoji: String? = null,
  public val color: String? = null,
)
