/*
 * Converts VideoText to and from a JSON object with optional string keys title and description,
 * sharing one nullable-string adapter for both. fromJson records in a bit mask which keys
 * appeared. It then builds the object through the plain constructor when both appeared, or
 * otherwise through a reflectively found defaults constructor that fills each absent field. That
 * constructor is looked up once and kept in a volatile field. toJson writes both keys for any
 * non-null value.
 */
package com.m11m.bezdetvid.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoTextJsonAdapter(moshi: Moshi) : JsonAdapter<VideoText>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<VideoText>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("VideoText").append(')') }

  override fun fromJson(reader: JsonReader): VideoText {
    var title: String? = null
    var description: String? = null
    // Every bit starts set; clearing bit 0 marks title seen and bit 1 description seen, while
    // unknown keys leave the mask unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: reading only title leaves 0xfffffffe, so the else branch runs and the still-set bit
    // 1 makes description take its default null.
    return if (mask0 == 0xfffffffc.toInt()) {
      VideoText(
          title = title,
          description = description
      )
    } else {
      val localConstructor: Constructor<VideoText> = this.constructorRef ?:
          VideoText::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          title,
          description,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: VideoText?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
