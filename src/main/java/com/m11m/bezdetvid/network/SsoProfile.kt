/*
 * Profile data in which every field has a default, with the JSON keys has_photo and edit_url
 * mapped onto camelCase properties through @Json.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SsoProfile(
    val name: String? = null,
    val preset: ProfilePreset? = null,
    @Json(name = "has_photo") val hasPhoto: Boolean = false,
    @Json(name = "edit_url") val editUrl: String? = null,
    val bio: String? = null,
)
