/*
 * Named group holding its children; the list defaults to empty.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KidsClass(
  val groupName: String,
  val children: List<KidChild> = emptyList(),
)
