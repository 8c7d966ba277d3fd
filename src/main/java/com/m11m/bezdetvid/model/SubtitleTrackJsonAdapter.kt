/*
 * Reads and writes SubtitleTrack as JSON objects with the keys "lang" and "url". fromJson matches
 * key names through the options table and records in a bit mask whether "url" appeared. It then
 * uses either the primary constructor or a defaults-aware constructor found by reflection. toJson
 * always writes both keys.
 */
package com.m11m.bezdetvid.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SubtitleTrackJsonAdapter(moshi: Moshi) : JsonAdapter<SubtitleTrack>() {
  /**
   * selectName returns each key's position in this list (lang=0, url=1), and the when branches in
   * fromJson rely on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lang", "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "lang")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "url")

  @Volatile
  private var constructorRef: Constructor<SubtitleTrack>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SubtitleTrack").append(')')
  }

  override fun fromJson(reader: JsonReader): SubtitleTrack {
    var lang: String? = null
    var url: String? = null
    // Starts with all bits set, meaning no defaultable parameter has been supplied yet; clearing a
    // bit marks that parameter as supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for lang is rejected here, while a missing lang key is caught later as a
        // missing property.
        0 -> lang = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("lang", "lang", reader)
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when url was present, so the primary constructor gets every
    // argument; for example {"lang":"en"} leaves mask0 at -1 and takes the else branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      SubtitleTrack(
          lang = lang ?: throw Util.missingProperty("lang", "lang", reader),
          url = url
      )
    } else {
      // Looked up once and cached in the volatile field; the int mask and marker arguments let
      // this constructor use url's default value of null.
      val localConstructor: Constructor<SubtitleTrack> = this.constructorRef ?:
          SubtitleTrack::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          lang ?: throw Util.missingProperty("lang", "lang", reader),
          url,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: SubtitleTrack?) {
    // Null is refused here, so nullable values must go through nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lang")
    stringAdapter.toJson(writer, value.lang)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
