/*
 * Reads and writes a KidAvatar as a JSON object with the optional string fields preset and
 * photoUrl, and skips any other names. fromJson records in a bit mask which of the two fields
 * appeared. When both appeared it calls the plain constructor; otherwise it hands the mask to the
 * Kotlin defaults constructor, found by reflection and cached in constructorRef, so absent fields
 * take their declared defaults. toJson writes both fields back in a fixed order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class KidAvatarJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<KidAvatar>() {
  private val options: JsonReader.Options = JsonReader.Options.of("preset", "photoUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "preset")

  @Volatile
  private var constructorRef: Constructor<KidAvatar>? = null

  override fun toString(): String = "GeneratedJsonAdapter(KidAvatar)"

  override fun fromJson(reader: JsonReader): KidAvatar {
    var preset: String? = null
    var photoUrl: String? = null
    // Starts with every bit set; clearing bit n marks parameter n as supplied, and any bit still
    // set asks the defaults constructor for that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // preset
          preset = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // photoUrl
          photoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // Example: if only preset was read, the mask is 0xfffffffe, so this test fails and the
    // reflective path defaults photoUrl.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KidAvatar(
          preset = preset,
          photoUrl = photoUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          KidAvatar::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          preset,
          photoUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: KidAvatar?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("preset")
    nullableStringAdapter.toJson(writer, value.preset)
    writer.name("photoUrl")
    nullableStringAdapter.toJson(writer, value.photoUrl)
    writer.endObject()
  }
}
