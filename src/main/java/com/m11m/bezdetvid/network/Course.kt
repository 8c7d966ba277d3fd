package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

/**
 * One course with its [lessons] and the per-lesson [progress] map of [LessonScore]. Field names map to
 * the JSON keys 1:1; every field except [id] and [title] has a default.
 */
@JsonClass(generateAdapter = true)
data class Course(
    val id: String,
    val audience: String = "kids",
    val age: String? = null,
    val icon: String = "🛡️",
    val color: String? = null,
    val title: String,
    val description: String = "",
    val lessons: List<Lesson> = emptyList(),
    val progress: Map<String, LessonScore> = emptyMap(),
)
