package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/**
 * An explicit JSON null keeps status null; only absence yields "visible".
 */
@JsonClass(generateAdapter = true)
data class CommentResult(
    // Defaults to "visible" when the field is absent.
    val status: String? = "visible",
)
