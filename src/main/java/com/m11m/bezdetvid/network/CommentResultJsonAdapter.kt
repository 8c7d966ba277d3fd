/*
 * Reads and writes CommentResult, whose only key, status, may be absent, null or a string.
 * fromJson keeps a one-bit mask of whether status appeared. If it did, the value, even a null one,
 * goes straight to the constructor. If not, the cached defaults constructor fills in "visible".
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Moshi adapter for CommentResult.
public class CommentResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommentResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<CommentResult>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CommentResult").append(')') }

  override fun fromJson(reader: JsonReader): CommentResult {
    var status: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Clearing bit 0 records that status was present, so an explicit JSON null stays null
        // instead of becoming "visible".
        0 -> { status = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000001.inv() }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, which means status was read.
    if (mask0 == 0xfffffffe.toInt()) {
      return CommentResult(
        status = status,
      )
    } else {
      // For example, {} leaves the mask at -1, so this constructor receives a null status with bit
      // 0 set and applies the default "visible"; the lookup is cached in constructorRef.
      @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
          CommentResult::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        status,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommentResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    // A null status is still passed to the nullable adapter, so the name is written here as well.
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
