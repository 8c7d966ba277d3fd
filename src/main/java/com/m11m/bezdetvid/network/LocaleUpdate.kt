package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Account update that sets the UI locale. */
@JsonClass(generateAdapter = true)
data class LocaleUpdate(
    val locale: String,
)
