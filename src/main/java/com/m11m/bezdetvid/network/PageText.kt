package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Title and content of a text page; both may be null. */
@JsonClass(generateAdapter = true)
data class PageText(
  val title: String? = null,
  val content: String? = null,
)
