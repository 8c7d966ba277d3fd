/*
 * Reads and writes HeartbeatResponse, whose only field is an optional restriction decoded by
 * Moshi's adapter for Restriction. fromJson skips every key other than "restriction" and records
 * in mask0 whether that key appeared. If it did, the constructor is called directly; otherwise a
 * reflectively looked-up defaults constructor, cached in constructorRef, supplies the default.
 * toJson writes the single key inside an object.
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
 * Generated JSON Adapter for [HeartbeatResponse].
 */
class HeartbeatResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HeartbeatResponse>() {
  /**
   * With one entry, selectName yields 0 for "restriction" and -1 for any other key.
   */
  private val options: Options = Options.of("restriction")

  private val nullableRestrictionAdapter: JsonAdapter<Restriction?> =
      moshi.adapter<Restriction?>(Restriction::class.java, emptySet(), "restriction")

  @Volatile
  private var constructorRef: Constructor<HeartbeatResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HeartbeatResponse").append(')') }

  override fun fromJson(reader: JsonReader): HeartbeatResponse {
    var restriction: Restriction? = null
    // -1 means "restriction" has not been seen yet; only bit 0 matters here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          restriction = nullableRestrictionAdapter.fromJson(reader)
          // Assigning instead of AND-ing gives the same value with only one field; a repeated key
          // overwrites restriction with the later value.
          mask0 = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} leaves mask0 at -1 and takes the reflective path, where the default of
    // null for restriction applies.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HeartbeatResponse(
        restriction = restriction
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (does argument defaulting for us)
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The parameter types are Restriction, the int mask and the marker, and they must stay in
        // the constructor's order.
        localConstructor = HeartbeatResponse::class.java.getDeclaredConstructor(Restriction::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
        restriction,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HeartbeatResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("restriction")
    nullableRestrictionAdapter.toJson(writer, value_.restriction)
    writer.endObject()
  }
}
