/*
 * Converts ReactionBody to and from a single-key JSON object. fromJson skips unknown keys and
 * throws when emoji is null or absent, and toJson writes just the emoji key.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class ReactionBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReactionBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emoji")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emoji")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ReactionBody").append(')') }

  public override fun fromJson(reader: JsonReader): ReactionBody {
    var emoji: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here; a repeated emoji key overwrites the earlier value.
        0 -> emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reports a missing emoji only after the whole object has been read.
    return ReactionBody(
        emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ReactionBody?) {
    // A null value is rejected, because this adapter has no JSON form for a null body.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji")
    stringAdapter.toJson(writer, value_.emoji)
    writer.endObject()
  }
}
