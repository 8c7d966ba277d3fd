/*
 * Converts sign-in credentials to and from a JSON object with the required string keys username
 * and password.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// Moshi adapter for LoginRequest.
public class LoginRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

  /**
   * One string adapter serves both keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * Capacity 34: 21 characters of prefix, 12 of the class name and one parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

  /**
   * Both fields must appear with non-null values; unknown keys are skipped, and a repeated key
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): LoginRequest {
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username", "username",
            reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing keys are checked only after endObject, so the whole object is consumed first.
    reader.endObject()
    return LoginRequest(
      username = username ?: throw Util.missingProperty("username", "username", reader),
      password = password ?: throw Util.missingProperty("password", "password", reader),
    )
  }

  /**
   * Writes username before password; a null request throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
