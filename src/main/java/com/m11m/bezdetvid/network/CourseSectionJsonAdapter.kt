/*
 * Reads and writes CourseSection as a JSON object with Moshi. heading and text are required; tip
 * is the only field with a default, so the mask records only whether tip appeared. A missing tip
 * sends construction through Kotlin's defaults constructor, found by reflection and cached in
 * constructorRef.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CourseSectionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CourseSection>() {
    /**
     * Name order fixes the selectName indices 0, 1 and 2 that the when branches below rely on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("heading", "text", "tip")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "heading")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tip")

    @Volatile
    private var constructorRef: Constructor<CourseSection>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CourseSection)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CourseSection {
        var heading: String? = null
        var text: String? = null
        var tip: String? = null
        // Starts with all bits set; only bit 2, tip's parameter index, is ever cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    heading =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("heading", "heading", reader)

                1 ->
                    text =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("text", "text", reader)

                2 -> {
                    tip = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffb is -5, so after this line mask equals -5 and the direct
                    // constructor is used, even when tip was an explicit JSON null.
                    mask = mask and 0xfffffffb.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -5) {
            return CourseSection(
                heading = heading ?: throw Util.missingProperty("heading", "heading", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                tip = tip,
            )
        } else {
            // Reached only when tip was absent: mask stays -1, bit 2 is set, and the synthetic
            // constructor applies tip's default of null.
            val local =
                constructorRef
                    ?: CourseSection::class.java
                        .getDeclaredConstructor(
                            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also {
                            constructorRef = it
                        }
            // The mask goes in as the Int argument and null fills the DefaultConstructorMarker
            // slot; missing heading or text still throws first.
            return local.newInstance(
                heading ?: throw Util.missingProperty("heading", "heading", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                tip,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CourseSection?,
    ) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("heading")
        stringAdapter.toJson(writer, value_.heading)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("tip")
        nullableStringAdapter.toJson(writer, value_.tip)
        writer.endObject()
    }
}
