/*
 * Maps KidsClass to and from a JSON object holding a group name and a list of children, decoding
 * the list through a parameterized List<KidChild> adapter from Moshi. groupName is required, and
 * children may be absent but not null. A mask records whether children was read, which picks
 * between the direct constructor and the cached reflective defaults constructor that supplies the
 * empty list.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class KidsClassJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<KidsClass>() {
  private val options: JsonReader.Options = JsonReader.Options.of("groupName", "children")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "groupName")

  /**
   * Types.newParameterizedType keeps the element type, so each list item is read as a KidChild
   * rather than as a generic map.
   */
  private val listOfKidChildAdapter: JsonAdapter<List<KidChild>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, KidChild::class.java), emptySet(),
      "children")

  @Volatile
  private var constructorRef: Constructor<KidsClass>? = null

  override fun toString(): String = "GeneratedJsonAdapter(KidsClass)"

  override fun fromJson(reader: JsonReader): KidsClass {
    var groupName: String? = null
    var children: List<KidChild>? = null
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
          // groupName
          groupName = stringAdapter.fromJson(reader)
          if (groupName == null) {
            throw Util.unexpectedNull("groupName", "groupName", reader)
          }
        }
        1 -> {
          // children
          children = listOfKidChildAdapter.fromJson(reader)
          if (children == null) {
            throw Util.unexpectedNull("children", "children", reader)
          }
          // Clears bit 1, the position of children in the constructor; groupName at position 0 has
          // no default and no bit.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KidsClass(
          groupName = groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
          children = children as List<KidChild>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          KidsClass::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Here children is still null and bit 1 is set, so the defaults constructor ignores that
      // argument and uses emptyList.
      return localConstructor.newInstance(
          groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
          children,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: KidsClass?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groupName")
    stringAdapter.toJson(writer, value.groupName)
    writer.name("children")
    listOfKidChildAdapter.toJson(writer, value.children)
    writer.endObject()
  }
}
