/*
 * Converts FavoriteBody to and from a JSON object whose only recognised key is "video_id".
 * fromJson skips any other keys and builds the body once the object closes. toJson writes that one
 * key back, so the two directions round-trip.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FavoriteBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavoriteBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("video_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoId")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FavoriteBody").append(')') }

  public override fun fromJson(reader: JsonReader): FavoriteBody {
    var videoId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once. If the key repeats, the last value wins.
        0 -> videoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoId",
            "video_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "video_id", such as {}, is rejected here.
    return FavoriteBody(
        videoId = videoId ?: throw Util.missingProperty("videoId", "video_id", reader)
    )
  }

  /**
   * Null is refused rather than written as JSON null; callers that need null must wrap this
   * adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, `value`: FavoriteBody?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video_id")
    stringAdapter.toJson(writer, value.videoId)
    writer.endObject()
  }
}
