package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Native sign-in payload; `refresh_token`, `nonce` and `expires_in` are optional. */
@JsonClass(generateAdapter = true)
data class NativeSignIn(
    @Json(name = "client_id") val clientId: String,
    @Json(name = "id_token") val idToken: String,
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String? = null,
    val nonce: String? = null,
    @Json(name = "expires_in") val expiresIn: Int = 900,
)
