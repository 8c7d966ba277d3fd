/*
 * Maps the JSON key sso_enabled to ssoEnabled, which is false when absent.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfig(
    @Json(name = "sso_enabled") val ssoEnabled: Boolean = false
)
