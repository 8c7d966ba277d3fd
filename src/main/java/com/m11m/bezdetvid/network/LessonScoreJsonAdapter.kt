/*
 * Converts a lesson score to and from a JSON object with the integer keys score and total, both
 * required.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// Moshi adapter for LessonScore.
public class LessonScoreJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LessonScore>() {
  private val options: JsonReader.Options = JsonReader.Options.of("score", "total")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "score")

  /**
   * Capacity 33 is the exact length of the result: 21 characters of prefix, 11 of the class name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LessonScore").append(')') }

  /**
   * A key given twice keeps its last value; a JSON null throws at once, and a key that never
   * appears throws missingProperty after the object ends.
   */
  override fun fromJson(reader: JsonReader): LessonScore {
    var score: Int? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LessonScore(
      score = score ?: throw Util.missingProperty("score", "score", reader),
      total = total ?: throw Util.missingProperty("total", "total", reader),
    )
  }

  /**
   * Keys are always written in the same order, score then total.
   */
  override fun toJson(writer: JsonWriter, value_: LessonScore?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("score")
    intAdapter.toJson(writer, value_.score)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
