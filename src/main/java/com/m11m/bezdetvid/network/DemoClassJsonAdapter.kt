/*
 * Reads and writes DemoClass as JSON with a required name and an optional teacher that takes its
 * default when the key is absent. fromJson records in a bit mask which defaulted parameters were
 * seen. When every one was seen, it calls the primary constructor directly. Otherwise it calls the
 * Kotlin synthetic default-arguments constructor, found by reflection and cached.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [DemoClass].
 */
class DemoClassJsonAdapter(moshi: Moshi) : JsonAdapter<DemoClass>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "teacher",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "teacher")

    @Volatile
    private var constructorRef: Constructor<DemoClass>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DemoClass)"

    override fun fromJson(reader: JsonReader): DemoClass {
        var name: String? = null
        var teacher: String? = null
        // Every bit starts set, meaning use the default; bit 1 belongs to teacher and is cleared
        // once its key is read, even when its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> {
                    teacher = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with a teacher key the mask is 0xfffffffd, so every parameter is known and the
        // normal constructor runs; without the key the mask stays -1 and teacher takes its
        // default.
        if (mask0 == 0xfffffffd.toInt()) {
            return DemoClass(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                teacher = teacher,
            )
        }
        val localConstructor: Constructor<DemoClass> = this.constructorRef ?:
                DemoClass::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            teacher,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DemoClass?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("teacher")
        nullableStringAdapter.toJson(writer, value_.teacher)
        writer.endObject()
    }
}
