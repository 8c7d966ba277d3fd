/*
 * Converts DemoAccount to and from JSON with Moshi. fromJson requires username, name and role, and
 * it tracks in a bitmask which of the three nullable fields appeared. If all three did, it uses
 * the primary constructor; otherwise it uses a cached reflected defaults constructor. toJson
 * writes all six fields under their JSON names, including class_name and related_name.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DemoAccountJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DemoAccount>() {
  /**
   * Indices here match the when branches in fromJson; class_name and related_name are the JSON
   * spellings of className and relatedName.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "name", "role",
      "school", "class_name", "related_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "school")

  /**
   * Filled on the first fromJson where some optional key is missing, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<DemoAccount>? = null

  /**
   * 33 is the exact length: 21 for the prefix, 11 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DemoAccount").append(')') }

  override fun fromJson(reader: JsonReader): DemoAccount {
    // Only school, className and relatedName clear bits, at parameter positions 3, 4 and 5;
    // required fields leave the mask untouched.
    var mask0 = -1
    var username: String? = null
    var name: String? = null
    var role: String? = null
    var school: String? = null
    var className: String? = null
    var relatedName: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // username was not nullable
            username = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("username", "username", reader)
        }
        1 -> {
            // name was not nullable
            name = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
            // role was not nullable
            role = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("role", "role", reader)
        }
        3 -> {
            // A JSON null for school is accepted and still clears the bit, so the value stays null
            // rather than falling back to the default.
            school = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            className = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            relatedName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Unknown keys are dropped with their values, so extra fields in the input do not fail
            // parsing.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc7 is -1 with bits 3, 4 and 5 cleared, meaning all three optional keys were present.
    if (mask0 == 0xffffffc7.toInt()) {
      // All parameters present
      if (username == null) {
          throw Util.missingProperty("username", "username", reader)
      } else if (name == null) {
          throw Util.missingProperty("name", "name", reader)
      } else if (role == null) {
          throw Util.missingProperty("role", "role", reader)
      } else {
        return DemoAccount(
          username = username,
          name = name,
          role = role,
          school = school,
          className = className,
          relatedName = relatedName
        )
      }
    } else {
      // Any absent optional key leaves its bit set; for example, without related_name mask0 is
      // 0xffffffe7, and that argument is defaulted.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DemoAccount> = this.constructorRef ?:
          DemoAccount::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Required fields are checked before construction, so a missing one throws missingProperty
      // naming it instead of passing null.
      if (username == null) {
          throw Util.missingProperty("username", "username", reader)
      } else if (name == null) {
          throw Util.missingProperty("name", "name", reader)
      } else if (role == null) {
          throw Util.missingProperty("role", "role", reader)
      } else {
        // Use the synthetic defaults constructor so absent properties get their default values
        val localInstance = localConstructor.newInstance(
          username,
          name,
          role,
          school,
          className,
          relatedName,
          mask0,
          null)
        return localInstance
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: DemoAccount?) {
    if (value_ == null) {
      // Null throws instead of writing JSON null; wrap with nullSafe() for nullable values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.name("school")
    nullableStringAdapter.toJson(writer, value_.school)
    writer.name("class_name")
    nullableStringAdapter.toJson(writer, value_.className)
    writer.name("related_name")
    nullableStringAdapter.toJson(writer, value_.relatedName)
    writer.endObject()
  }
}
