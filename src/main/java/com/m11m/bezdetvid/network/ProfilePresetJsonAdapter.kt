/*
 * Converts ProfilePreset to and from JSON, where key, emoji and color may each be absent or null.
 * fromJson starts a bit mask at -1 and clears bit 0, 1 or 2 when key, emoji or color is read. Once
 * every bit is cleared, the plain constructor is used. Otherwise the mask goes to the Kotlin
 * defaults constructor, which fills each field whose bit is still set with its default.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class ProfilePresetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProfilePreset>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "emoji", "color")

  /**
   * "key" is only the field name Moshi uses when reporting an error; the same nullable adapter
   * reads and writes emoji and color too.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  @Volatile
  private var constructorRef: Constructor<ProfilePreset>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProfilePreset").append(')') }

  public override fun fromJson(reader: JsonReader): ProfilePreset {
    var key: String? = null
    var emoji: String? = null
    var color: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = nullableStringAdapter.fromJson(reader)
          // Clears bit 0 even when the value read is null, because an explicit null still counts
          // as present.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          emoji = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared. For example, with only key present the mask is
    // 0xfffffffe, so this branch is skipped.
    if (mask0 == 0xfffffff8.toInt()) {
      return ProfilePreset(
        key = key,
        emoji = emoji,
        color = color
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RedundantCast")
      val localConstructor: Constructor<ProfilePreset> = this.constructorRef ?:
          ProfilePreset::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null fills the marker parameter; set bits in mask0 tell the constructor which
      // arguments to replace with defaults.
      return localConstructor.newInstance(
        key,
        emoji,
        color,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ProfilePreset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    // A null field is passed on as null, and the writer emits or drops it according to its
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("emoji")
    nullableStringAdapter.toJson(writer, value_.emoji)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.endObject()
  }
}
