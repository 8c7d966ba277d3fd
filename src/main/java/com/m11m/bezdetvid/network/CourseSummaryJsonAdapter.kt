/*
 * Converts CourseSummary to and from JSON with Moshi. fromJson reads keys in any order into locals
 * and records in a bitmask which defaulted properties appeared. If all of them appeared, it calls
 * the primary constructor; otherwise it calls the Kotlin synthetic defaults constructor, found by
 * reflection and cached, so absent properties take their declared defaults. toJson writes every
 * property back under the same names.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CourseSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CourseSummary>() {
  /**
   * Order matters: selectName returns the index of the matching name, and the when branches in
   * fromJson are keyed to these indices, so reordering here requires reordering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "audience", "age", "icon",
      "color", "title", "description", "lessons", "minutes", "done")

  /**
   * One adapter serves every non-null String property: id, audience, icon, title and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "age")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "lessons")

  /**
   * Filled with the reflected defaults constructor on the first fromJson that lacks a defaulted
   * key; concurrent callers may each look it up, getting the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CourseSummary>? = null

  /**
   * Capacity 35 is the exact length: 21 characters of prefix, 13 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CourseSummary").append(')') }

  override fun fromJson(reader: JsonReader): CourseSummary {
    // Each bit stands for a constructor parameter by position. Starting at -1 sets all bits, and a
    // branch clears its bit when its key is read, meaning that value must not be defaulted.
    var mask0 = -1
    var id: String? = null
    var audience: String? = null
    var age: String? = null
    var icon: String? = null
    var color: String? = null
    var title: String? = null
    var description: String? = null
    // Numeric locals start at 0 rather than null because the defaults constructor takes primitive
    // ints and cannot receive null; the mask makes it ignore this placeholder.
    var lessons: Int? = 0
    var minutes: Int? = 0
    var done: Int? = 0

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // id was not nullable
            id = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            // audience was not nullable
            audience = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("audience", "audience", reader)
            // Clears bit 1, the position of audience; each later branch clears the bit at its own
            // parameter position.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // An explicit JSON null is kept and still counts as present, unlike the non-null
            // properties, which throw unexpectedNull.
            age = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // icon was not nullable
            icon = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("icon", "icon", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            color = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            // title was not nullable
            title = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("title", "title", reader)
        }
        6 -> {
            // description was not nullable
            description = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("description", "description", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            // lessons was not nullable
            lessons = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("lessons", "lessons", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            // minutes was not nullable
            minutes = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("minutes", "minutes", reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            // done was not nullable
            done = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("done", "done", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipName consumes the unknown key first, so skipValue then drops its value and the
            // reader stays aligned for the next key.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc21 leaves only bits 0 and 5 set, for id and title, which have no defaults. Equality
    // means all eight defaulted keys were read, so the primary constructor can be used directly.
    if (mask0 == 0xfffffc21.toInt()) {
      // All parameters present
      if (id == null) {
          throw Util.missingProperty("id", "id", reader)
      } else {
        return CourseSummary(
          id = id,
          audience = audience as String,
          age = age,
          icon = icon as String,
          color = color,
          title = title ?: throw Util.missingProperty("title", "title", reader),
          description = description as String,
          lessons = lessons!!,
          minutes = minutes!!,
          done = done!!
        )
      }
    } else {
      // Reached when at least one defaulted key was absent; for example, JSON without icon leaves
      // bit 3 set, giving 0xfffffc29.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CourseSummary> = this.constructorRef ?:
          CourseSummary::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // id and title are checked here because they are not in the mask and have no default to fall
      // back on.
      if (id == null) {
          throw Util.missingProperty("id", "id", reader)
      } else if (title == null) {
          throw Util.missingProperty("title", "title", reader)
      } else {
        // Use the synthetic defaults constructor so absent properties get their default values
        val localInstance = localConstructor.newInstance(
          id,
          audience,
          age,
          icon,
          color,
          title,
          description,
          lessons,
          minutes,
          done,
          mask0,
          null)
        return localInstance
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: CourseSummary?) {
    if (value_ == null) {
      // Null input throws rather than writing JSON null; nullSafe() wraps the adapter to handle
      // null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every property in declaration order under the same names that options reads, so the
    // output parses back to an equal value.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("audience")
    stringAdapter.toJson(writer, value_.audience)
    writer.name("age")
    nullableStringAdapter.toJson(writer, value_.age)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("lessons")
    intAdapter.toJson(writer, value_.lessons)
    writer.name("minutes")
    intAdapter.toJson(writer, value_.minutes)
    writer.name("done")
    intAdapter.toJson(writer, value_.done)
    writer.endObject()
  }
}
