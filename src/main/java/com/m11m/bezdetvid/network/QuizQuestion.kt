package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class QuizQuestion(
  public val question: String,
  public val options: List<String>,
  public val correct: Int,
  public val explanation: String = "",
)
