/*
 * Account record parsed from JSON, where className and relatedName map to snake_case keys and
 * optional fields default to null.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoAccount(
    val username: String,
    val name: String,
    val role: String,
    val school: String? = null,
    @Json(name = "class_name") val className: String? = null,
    @Json(name = "related_name") val relatedName: String? = null,
)
