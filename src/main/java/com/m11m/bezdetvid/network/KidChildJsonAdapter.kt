/*
 * Converts KidChild to and from a JSON object, delegating the strings, the nested avatar and the
 * integer count to adapters obtained from the Moshi instance. The required id and name fail on an
 * explicit null or when absent, while avatar and pictureCount clear bits in a mask once read. When
 * both optional fields appear, the ordinary constructor runs; otherwise the cached reflective
 * defaults constructor receives the mask and fills in the missing ones.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class KidChildJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<KidChild>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "avatar",
      "pictureCount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableKidAvatarAdapter: JsonAdapter<KidAvatar?> =
      moshi.adapter(KidAvatar::class.java, emptySet(), "avatar")

  /**
   * The boxed Int type is requested so a JSON null can come back as a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pictureCount")

  @Volatile
  private var constructorRef: Constructor<KidChild>? = null

  override fun toString(): String = "GeneratedJsonAdapter(KidChild)"

  override fun fromJson(reader: JsonReader): KidChild {
    var id: String? = null
    var name: String? = null
    var avatar: KidAvatar? = null
    var pictureCount: Int? = null
    // Bits 2 and 3 track avatar and pictureCount, matching their parameter positions; the required
    // fields never touch the mask.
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
          // id
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // A present but null id is rejected here; an absent id is caught later by
            // missingProperty.
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          // name
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          // avatar
          avatar = nullableKidAvatarAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // pictureCount
          pictureCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 has only bits 2 and 3 cleared, so this holds exactly when both optional fields
    // were read, even as explicit nulls.
    if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KidChild(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar,
          pictureCount = pictureCount
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          KidChild::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          KidAvatar::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow the synthetic signature: the four parameters, then the mask as a
      // primitive int, then null for the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar,
          pictureCount,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: KidChild?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    nullableKidAvatarAdapter.toJson(writer, value.avatar)
    writer.name("pictureCount")
    nullableIntAdapter.toJson(writer, value.pictureCount)
    writer.endObject()
  }
}
