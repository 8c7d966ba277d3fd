/*
 * Child record with a required id and name, plus an optional avatar and picture count.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KidChild(
  val id: String,
  val name: String,
  val avatar: KidAvatar? = null,
  val pictureCount: Int? = null,
)
