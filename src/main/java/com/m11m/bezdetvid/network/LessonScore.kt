package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** Quiz result of one lesson: correct answers out of the questions. */
@JsonClass(generateAdapter = true)
data class LessonScore(
    val score: Int,
    val total: Int,
)
