/*
 * Reads and writes CommentBody as a JSON object with one required string key, text, and skips any
 * other keys. A null or missing text throws the exception built by Moshi's Util helpers instead of
 * producing an object.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// Moshi adapter for CommentBody.
public class CommentBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommentBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CommentBody").append(')') }

  override fun fromJson(reader: JsonReader): CommentBody {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here; a missing key throws only at the return below, after the object
        // has been fully read.
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Skipping both the name and the value leaves the reader at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommentBody(
      text = text ?: throw Util.missingProperty("text", "text", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommentBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
