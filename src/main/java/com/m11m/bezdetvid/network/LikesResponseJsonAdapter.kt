/*
 * Converts a like count to and from a JSON object holding the single integer key likes.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// Moshi adapter for LikesResponse.
public class LikesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LikesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("likes")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "likes")

  /**
   * Capacity 35 matches the built string: 21 characters of prefix, 13 of the class name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("LikesResponse").append(')') }

  /**
   * Any key other than likes is skipped with its value; the object must still contain likes, or
   * missingProperty is thrown.
   */
  override fun fromJson(reader: JsonReader): LikesResponse {
    var likes: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> likes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likes", "likes",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LikesResponse(
      likes = likes ?: throw Util.missingProperty("likes", "likes", reader),
    )
  }

  /**
   * Writing a null response throws instead of producing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LikesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("likes")
    intAdapter.toJson(writer, value_.likes)
    writer.endObject()
  }
}
