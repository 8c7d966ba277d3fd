/*
 * Account record read from JSON: id, username and role must be present; is_demo defaults to false
 * and every other field to null.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountResponse(
    val id: String,
    val username: String,
    val role: String,
    val locale: String? = null,
    @Json(name = "is_demo") val isDemo: Boolean = false,
    val token: String? = null,
    val profile: SsoProfile? = null,
    @Json(name = "account_type") val accountType: String? = null,
)
