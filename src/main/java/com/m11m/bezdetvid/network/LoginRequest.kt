package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Username/password sign-in body. */
@JsonClass(generateAdapter = true)
data class LoginRequest(
    val username: String,
    val password: String,
)
