/*
 * Converts DemoSchool to and from JSON, where name is required and city and classes fall back to
 * their defaults when their keys are absent. As in the DemoClass adapter, fromJson records in a
 * bit mask which defaulted keys appeared. It uses the plain constructor only when all of them
 * appeared, and otherwise the cached synthetic defaults constructor.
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
 * [JsonAdapter] for [DemoSchool].
 */
class DemoSchoolJsonAdapter(moshi: Moshi) : JsonAdapter<DemoSchool>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "city",
        "classes",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "city")

    private val listOfDemoClassAdapter: JsonAdapter<List<DemoClass>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DemoClass::class.java),
            emptySet(), "classes")

    @Volatile
    private var constructorRef: Constructor<DemoSchool>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DemoSchool)"

    override fun fromJson(reader: JsonReader): DemoSchool {
        var name: String? = null
        var city: String? = null
        var classes: List<DemoClass>? = null
        // Bit 1 stands for city and bit 2 for classes; a set bit tells the synthetic constructor
        // to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Unlike city, an explicit null for classes fails, since the property is
                    // non-null and only an absent key selects the empty-list default.
                    classes = listOfDemoClassAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "classes", "classes", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing both bits gives 0xfffffff9. For example, JSON with only name and classes leaves
        // the mask at 0xfffffffb, so bit 1 stays set and city takes its default through the
        // reflective path.
        if (mask0 == 0xfffffff9.toInt()) {
            return DemoSchool(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                city = city,
                classes = classes!!,
            )
        }
        val localConstructor: Constructor<DemoSchool> = this.constructorRef ?:
                DemoSchool::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask fills the Int parameter, and null fills the trailing marker parameter that sets
        // this constructor apart from the primary one.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            city,
            classes,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DemoSchool?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)
        writer.name("classes")
        listOfDemoClassAdapter.toJson(writer, value_.classes)
        writer.endObject()
    }
}
