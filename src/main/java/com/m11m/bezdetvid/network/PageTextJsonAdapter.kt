/*
 * Converts a JSON object to a PageText and back with Moshi, using a bit mask to record which of
 * the two fields appeared; if both did, the plain constructor is used, otherwise a cached defaults
 * constructor fills the missing ones with null.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PageTextJsonAdapter(moshi: Moshi) : JsonAdapter<PageText>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<PageText>? = null

  override fun fromJson(reader: JsonReader): PageText {
    var title: String? = null
    var content: String? = null
    // Reading title clears value 1 and reading content clears value 2, so -4 means both keys were
    // present, even if their values were JSON null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { title = nullableStringAdapter.fromJson(reader); mask = mask and -2 }
        1 -> { content = nullableStringAdapter.fromJson(reader); mask = mask and -3 }
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    if (mask == -4) {
      return PageText(title, content)
    }
    // The mask tells the defaults constructor which parameters to fill in.
    val constructor = constructorRef ?: PageText::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER,
    ).also { constructorRef = it }
    // Example: if only title was read, mask is -2, so bit 2 stays set and content takes its
    // default of null.
    return constructor.newInstance(title, content, mask, null)
  }

  /**
   * A null value throws instead of producing JSON null; the keys are named in the order title,
   * then content.
   */
  override fun toJson(writer: JsonWriter, value: PageText?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PageText)"
}
