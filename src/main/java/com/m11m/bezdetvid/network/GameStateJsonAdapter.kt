/*
 * Converts GameState to and from a JSON object using Moshi. fromJson walks the object's keys,
 * matches each against the options table, reads the value through a delegate adapter and clears
 * one bit of mask0 for each field it sees. After the object closes, the mask decides between the
 * plain constructor and a cached reflective defaults constructor that fills in the missing fields.
 * toJson writes every field under its JSON key in a fixed order.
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
 * Generated JSON Adapter for [GameState].
 */
class GameStateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GameState>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns 0 for "status"
   * through 4 for "now", and -1 for any other key.
   */
  private val options: Options = Options.of("status", "ends_at", "break_until", "until", "now")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "status")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "endsAt")

  @Volatile
  private var constructorRef: Constructor<GameState>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GameState").append(')') }

  override fun fromJson(reader: JsonReader): GameState {
    var status: String? = null
    var endsAt: Double? = null
    var breakUntil: Double? = null
    var until: Double? = null
    var now: Double? = null
    // Starts with all bits set, and reading parameter i clears bit i, so each bit still set tells
    // the defaults constructor to use that parameter's default; for example, JSON with only
    // "status" and "now" gives 0xffffffee, leaving bits 1 to 3 set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for status throws rather than falling back to "ready", because only an
          // absent key leaves bit 0 set.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          endsAt = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          breakUntil = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          until = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          now = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader at the next key, so unknown
          // fields are ignored instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is what remains once all five low bits are cleared, meaning every key appeared;
    // status!! cannot fail here, because bit 0 is cleared only after a non-null read.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GameState(
        status = status!!,
        endsAt = endsAt,
        breakUntil = breakUntil,
        until = until,
        now = now
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (does argument defaulting for us)
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The parameter types must list the five fields in constructor order, then the int mask,
        // then the marker, so a field added to GameState needs a type added here.
        localConstructor = GameState::class.java.getDeclaredConstructor(String::class.java,
            Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            Double::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Absent fields are passed as null, but the constructor ignores them wherever their mask bit
      // is still set; the trailing null fills the marker slot.
      return localConstructor.newInstance(
        status,
        endsAt,
        breakUntil,
        until,
        now,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GameState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("ends_at")
    nullableDoubleAdapter.toJson(writer, value_.endsAt)
    writer.name("break_until")
    nullableDoubleAdapter.toJson(writer, value_.breakUntil)
    writer.name("until")
    nullableDoubleAdapter.toJson(writer, value_.until)
    writer.name("now")
    nullableDoubleAdapter.toJson(writer, value_.now)
    writer.endObject()
  }
}
