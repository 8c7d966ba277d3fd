/*
 * Quiz question with options, an Int correct value, and an explanation defaulting to empty.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuizQuestion(
  val question: String,
  val options: List<String>,
  val correct: Int,
  val explanation: String = "",
)
