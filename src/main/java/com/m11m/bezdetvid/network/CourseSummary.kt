/*
 * Course summary data parsed from JSON; every property except id and title has a default for
 * absent keys.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CourseSummary(
    val id: String,
    val audience: String = "kids",
    val age: String? = null,
    val icon: String = "🛡️",
    val color: String? = null,
    val title: String,
    val description: String = "",
    val lessons: Int = 0,
    val minutes: Int = 0,
    val done: Int = 0,
)
