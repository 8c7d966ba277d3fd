/*
 * Converts a locale update to and from a JSON object with the single string key locale.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// Moshi adapter for LocaleUpdate.
public class LocaleUpdateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocaleUpdate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("locale")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "locale")

  /**
   * Capacity 34 is 21 characters of prefix, 12 of the class name and one parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LocaleUpdate").append(')') }

  /**
   * A JSON null for locale throws unexpectedNull while reading; an absent locale throws
   * missingProperty once the object is closed.
   */
  override fun fromJson(reader: JsonReader): LocaleUpdate {
    var locale: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale", "locale",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocaleUpdate(
      locale = locale ?: throw Util.missingProperty("locale", "locale", reader),
    )
  }

  /**
   * A null input throws; otherwise the locale string is written unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: LocaleUpdate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.endObject()
  }
}
