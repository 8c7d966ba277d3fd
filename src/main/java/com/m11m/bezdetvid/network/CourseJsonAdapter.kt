/*
 * Turns a JSON object into a Course and back through Moshi's JsonReader and JsonWriter, handing
 * each field's value to a sub-adapter taken from the Moshi instance at construction. fromJson
 * accepts keys in any order, skips unknown ones, and records in an integer mask which defaulted
 * fields appeared. When all seven defaulted fields were read it calls the primary constructor;
 * otherwise it calls Kotlin's synthetic defaults constructor, looked up by reflection and cached,
 * so absent fields take Course's declared defaults.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [Course] in the shape of Moshi's generated adapters, including the reflective
 * fallback to the defaults constructor when some fields with defaults are absent.
 */
class CourseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Course>() {
    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson
     * depend on this exact order; reordering or inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "audience", "age", "icon", "color", "title", "description", "lessons", "progress",
        )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "age")
    private val listOfLessonAdapter: JsonAdapter<List<Lesson>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Lesson::class.java),
            emptySet(),
            "lessons",
        )
    private val mapOfStringLessonScoreAdapter: JsonAdapter<Map<String, LessonScore>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                LessonScore::class.java,
            ),
            emptySet(),
            "progress",
        )

    @Volatile
    private var constructorRef: Constructor<Course>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Course)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Course {
        // For the non-null fields, null after the loop means the key never appeared; for age and
        // color, null can also be an explicit JSON null, which only the mask tells apart.
        var id: String? = null
        var audience: String? = null
        var age: String? = null
        var icon: String? = null
        var color: String? = null
        var title: String? = null
        var description: String? = null
        var lessons: List<Lesson>? = null
        var progress: Map<String, LessonScore>? = null
        // Each cleared bit marks a parameter with a default that was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id and title have no defaults and clear no mask bit; an explicit JSON null
                // throws here, while an absent key is caught only after the loop.
                0 ->
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> {
                    audience =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("audience", "audience", reader)
                    // Clears bit 1, audience's constructor parameter index; each later branch
                    // clears the bit at its own index (age 2, icon 3, color 4, description 6,
                    // lessons 7, progress 8).
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    age = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    icon =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("icon", "icon", reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 ->
                    title =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)

                6 -> {
                    description =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("description", "description", reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    lessons =
                        listOfLessonAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lessons", "lessons", reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    progress =
                        mapOfStringLessonScoreAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("progress", "progress", reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                -1 -> {
                    // Consumes an unknown key and its whole value, even a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1–4 and 6–8 from -1 subtracts 2+4+8+16+64+128+256 = 478, giving -479, so
        // this path runs only when every defaulted key was read; the casts below hold because
        // those reads throw rather than store null.
        if (mask == -479) {
            return Course(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                audience = audience as String,
                age = age,
                icon = icon as String,
                color = color,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description as String,
                lessons = lessons as List<Lesson>,
                progress = progress as Map<String, LessonScore>,
            )
        } else {
            // The synthetic constructor takes the nine parameters plus an Int mask and a
            // DefaultConstructorMarker; each set bit makes it use that parameter's default.
            // Example: JSON lacking only icon leaves bit 3 set, mask -471, so icon gets its
            // declared default and the passed null is ignored.
            val local =
                constructorRef
                    ?: Course::class.java
                        .getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            List::class.java,
                            Map::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also {
                            constructorRef = it
                        }
            // Missing id or title still throws before the constructor runs; the trailing null
            // fills the marker slot.
            return local.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                audience,
                age,
                icon,
                color,
                title ?: throw Util.missingProperty("title", "title", reader),
                description,
                lessons,
                progress,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Course?,
    ) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
        listOfLessonAdapter.toJson(writer, value_.lessons)
        writer.name("progress")
        mapOfStringLessonScoreAdapter.toJson(writer, value_.progress)
        writer.endObject()
    }
}
