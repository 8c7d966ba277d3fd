/*
 * Reads and writes Game as a JSON object with snake_case keys. fromJson collects each known key
 * into a local and skips unknown keys. It records in mask0 which defaulted fields appeared. If all
 * of them did, it calls the plain constructor. Otherwise the Kotlin default-argument constructor
 * fills the rest; that constructor is found by reflection once and cached in constructorRef. id
 * and title must always be present.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GameJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Game>() {
  /**
   * The when branches and mask bits in fromJson rely on these indices, so reordering the names
   * means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "rules", "icon", "play_minutes", "break_minutes", "age", "translations", "embed_url", "state")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "playMinutes")

  private val nullableMapOfStringGameTextAdapter:
      JsonAdapter<Map<String, GameText>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      GameText::class.java), emptySet(), "translations")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "embedUrl")

  private val nullableGameStateAdapter: JsonAdapter<GameState?> =
      moshi.adapter(GameState::class.java, emptySet(), "state")

  @Volatile
  private var constructorRef: Constructor<Game>? = null

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Game").append(')') }

  public override fun fromJson(reader: JsonReader): Game {
    // The Int locals start at 0, not null, so the reflective constructor gets a usable primitive.
    // It ignores that value while the field's mask bit is set.
    var playMinutes: Int? = 0
    var breakMinutes: Int? = 0
    // With all bits set, every parameter starts as "use default". Reading a defaulted field clears
    // the bit at its parameter position, from description at 2 to state at 10.
    var mask0 = -1
    reader.beginObject()
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var rules: String? = null
    var icon: String? = null
    var age: String? = null
    var translations: Map<String, GameText>? = null
    var embedUrl: String? = null
    var state: GameState? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a non-null field throws instead of falling back to the default.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          // Clears bit 2, description's parameter position; the branches below clear bits 3 to 10
          // the same way.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          rules = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rules", "rules",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          playMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playMinutes",
              "play_minutes", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          breakMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("breakMinutes",
              "break_minutes", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          age = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("age", "age", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // Clears its bit even for an explicit JSON null, so the key counts as present.
          translations = nullableMapOfStringGameTextAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          embedUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          state = nullableGameStateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff803 is -1 with bits 2 to 10 cleared, meaning all nine defaulted keys appeared. The !!
    // on those locals therefore cannot fail.
    if (mask0 == 0xfffff803.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return Game(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          description = description!!,
          rules = rules!!,
          icon = icon!!,
          playMinutes = playMinutes!!,
          breakMinutes = breakMinutes!!,
          age = age!!,
          translations = translations,
          embedUrl = embedUrl,
          state = state
      )
    } else {
      // This signature adds an int mask and a marker after the eleven fields.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Game> = this.constructorRef ?:
          Game::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, Map::class.java, String::class.java,
          GameState::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each set bit in mask0 makes the constructor use that field's default. For example, JSON
      // with only id, title and icon leaves bits 2, 3 and 5 to 10 set, so icon alone comes from
      // input. The trailing null fills the marker.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          description,
          rules,
          icon,
          playMinutes,
          breakMinutes,
          age,
          translations,
          embedUrl,
          state,
          mask0,
          null
      )
    }
  }

  /**
   * Nullable fields go through their nullable adapters, so their nulls are passed to the writer.
   */
  public override fun toJson(writer: JsonWriter, `value`: Game?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("rules")
    stringAdapter.toJson(writer, value.rules)
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("play_minutes")
    intAdapter.toJson(writer, value.playMinutes)
    writer.name("break_minutes")
    intAdapter.toJson(writer, value.breakMinutes)
    writer.name("age")
    stringAdapter.toJson(writer, value.age)
    writer.name("translations")
    nullableMapOfStringGameTextAdapter.toJson(writer, value.translations)
    writer.name("embed_url")
    nullableStringAdapter.toJson(writer, value.embedUrl)
    writer.name("state")
    nullableGameStateAdapter.toJson(writer, value.state)
    writer.endObject()
  }
}
