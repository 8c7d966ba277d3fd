/*
 * Holds a class name and an optional teacher, null when absent.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoClass(
    val name: String,
    val teacher: String? = null,
)
