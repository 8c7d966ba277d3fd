/*
 * Converts CmsPage to and from JSON with Moshi, mapping the JSON key parent_id to parentId.
 * fromJson hands each value to a String, nullable String or Map<String, PageText> adapter and
 * records in a bit mask which defaulted fields appeared. If all of them appeared it calls the
 * constructor directly; otherwise it passes the mask to the Kotlin defaults constructor, which is
 * found by reflection once and cached. toJson writes all seven keys in declaration order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Moshi adapter for CmsPage.
public class CmsPageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CmsPage>() {
  /**
   * selectName returns an index into this list, so its order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "title", "content",
      "url", "parent_id", "translations")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val nullableMapOfStringPageTextAdapter: JsonAdapter<Map<String, PageText>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      PageText::class.java), emptySet(), "translations")

  /**
   * Set after the first reflective lookup so later parses skip getDeclaredConstructor; volatile so
   * a value stored on one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<CmsPage>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("CmsPage").append(')') }

  override fun fromJson(reader: JsonReader): CmsPage {
    var id: String? = null
    var slug: String? = null
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var parentId: String? = null
    var translations: Map<String, PageText>? = null
    // Starts with every bit set; bits 3 to 6 match the parameter positions of content, url,
    // parentId and translations, and a set bit tells the defaults constructor to use the declared
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws at once, while an absent key throws only after the
        // whole object is read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> { content = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000008.inv() }
        4 -> { url = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000010.inv() }
        5 -> { parentId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and
            0x00000020.inv() }
        6 -> { translations = nullableMapOfStringPageTextAdapter.fromJson(reader); mask0 = mask0 and
            0x00000040.inv() }
        -1 -> {
          // Unknown keys are skipped along with their values, so extra server fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff87 is the mask with only bits 3 to 6 cleared, so it matches only when all four
    // defaulted keys appeared, even if their values were null.
    if (mask0 == 0xffffff87.toInt()) {
      return CmsPage(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content,
        url = url,
        parentId = parentId,
        translations = translations,
      )
    } else {
      // For example, JSON without content leaves bit 3 set, so this constructor supplies the
      // default empty string, whereas "content": null clears the bit and passes null through.
      @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
          CmsPage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Map::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        slug ?: throw Util.missingProperty("slug", "slug", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        content,
        url,
        parentId,
        translations,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CmsPage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("parent_id")
    nullableStringAdapter.toJson(writer, value_.parentId)
    writer.name("translations")
    nullableMapOfStringPageTextAdapter.toJson(writer, value_.translations)
    writer.endObject()
  }
}
