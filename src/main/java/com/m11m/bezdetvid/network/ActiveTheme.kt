package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Активная тема: id, название и переменные. */
@JsonClass(generateAdapter = true)
data class ActiveTheme(
    val id: String,
    val name: String? = null,
    val variables: Map<String, Any?> = emptyMap(),
)
