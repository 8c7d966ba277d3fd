/*
 * Converts PictureLoginRequest to and from a JSON object whose keys code, childId and pictures are
 * all required and may not be null. fromJson stores each known key's value in a local as it
 * appears, skips any other key, and builds the object only after the closing brace. toJson always
 * writes the three keys in the same order, and one string adapter serves both code and childId.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class PictureLoginRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PictureLoginRequest>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the 0, 1 and
   * 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "childId", "pictures")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "pictures")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PictureLoginRequest").append(')') }

  public override fun fromJson(reader: JsonReader): PictureLoginRequest {
    var code: String? = null
    var childId: String? = null
    var pictures: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails here as an unexpected null, not later as a missing
        // property.
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> childId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("childId",
            "childId", reader)
        // If a key repeats, each later value overwrites the earlier one, so the last one wins.
        2 -> pictures = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pictures",
            "pictures", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and then its value are both skipped so the reader stays positioned at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the whole object is reported here, after endObject, as a missing property.
    return PictureLoginRequest(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        childId = childId ?: throw Util.missingProperty("childId", "childId", reader),
        pictures = pictures ?: throw Util.missingProperty("pictures", "pictures", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PictureLoginRequest?) {
    // A null value is rejected outright, because this adapter has no JSON form for a null request.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("childId")
    stringAdapter.toJson(writer, value_.childId)
    writer.name("pictures")
    listOfStringAdapter.toJson(writer, value_.pictures)
    writer.endObject()
  }
}
