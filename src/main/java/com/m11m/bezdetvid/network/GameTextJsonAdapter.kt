/*
 * Maps GameText to and from a JSON object with three optional string keys. fromJson reads the
 * known keys through one shared nullable-string adapter, skips all other keys, and records in a
 * bit mask which keys appeared. When all three appeared it calls the constructor directly;
 * otherwise it passes the mask to the defaults constructor, which is cached in constructorRef
 * after the first reflective lookup. toJson writes the three fields back under the same keys.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON Adapter for [GameText].
 */
class GameTextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GameText>() {
  /**
   * Positions 0 to 2 here are the branch numbers in the when in fromJson.
   */
  private val options: Options = Options.of("title", "description", "rules")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "title")

  /**
   * Filled lazily by fromJson; volatile so that other threads see the cached lookup, and a race
   * only repeats it.
   */
  @Volatile
  private var constructorRef: Constructor<GameText>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("GameText").append(')') }

  override fun fromJson(reader: JsonReader): GameText {
    var title: String? = null
    var description: String? = null
    var rules: String? = null
    // Bits 0 to 2 stand for title, description and rules, and each read clears its bit; for
    // example, a body with only "rules" gives 0xfffffffb, so title and description take their
    // defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so the key counts as given; the result
          // equals the null default either way.
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          rules = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff8 means all three low bits are cleared, so every key was present.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GameText(
        title = title,
        description = description,
        rules = rules
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (does argument defaulting for us)
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // Three String parameters, then the int mask, then the marker, in declaration order;
        // adding a field to GameText requires adding its type here.
        localConstructor = GameText::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The final null fills the marker parameter, and mask0 tells the constructor which arguments
      // to replace with defaults.
      return localConstructor.newInstance(
        title,
        description,
        rules,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GameText?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("rules")
    nullableStringAdapter.toJson(writer, value_.rules)
    writer.endObject()
  }
}
