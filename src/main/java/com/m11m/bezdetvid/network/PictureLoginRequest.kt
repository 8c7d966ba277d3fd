package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Request body for the picture login: access code, child id and the chosen pictures. */
@JsonClass(generateAdapter = true)
data class PictureLoginRequest(
  val code: String,
  val childId: String,
  val pictures: List<String>,
)
