/*
 * Holds a school name, with an optional city and classes defaulting to empty.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoSchool(
    val name: String,
    val city: String? = null,
    val classes: List<DemoClass> = emptyList(),
)
