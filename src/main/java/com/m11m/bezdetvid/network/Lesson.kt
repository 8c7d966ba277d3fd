/*
 * Lesson with a required id and title; minutes defaults to zero, and sections and quiz default to
 * empty lists.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Lesson(
  val id: String,
  val title: String,
  val minutes: Int = 0,
  val sections: List<CourseSection> = emptyList(),
  val quiz: List<QuizQuestion> = emptyList(),
)
