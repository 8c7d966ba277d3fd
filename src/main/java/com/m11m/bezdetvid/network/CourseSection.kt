package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/** One course section: a heading, its text and an optional tip. */
@JsonClass(generateAdapter = true)
data class CourseSection(
    val heading: String,
    val text: String,
    val tip: String? = null,
)
