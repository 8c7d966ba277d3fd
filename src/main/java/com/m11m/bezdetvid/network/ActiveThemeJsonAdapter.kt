/*
 * Reads and writes ActiveTheme as a JSON object with keys id, name and variables, passing each
 * value to an adapter taken from the given Moshi. fromJson gathers the values in locals and
 * records in mask0 which of name and variables appeared. If both appeared it calls the primary
 * constructor; otherwise it calls a cached, reflectively found constructor that takes the mask.
 * toJson writes the three keys in a fixed order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class ActiveThemeJsonAdapter(moshi: Moshi) : JsonAdapter<ActiveTheme>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "variables")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")
    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "variables")

    /**
     * Looked up on first use and reused afterwards; volatile so one thread's stored value is seen
     * by others, though two threads may both do the first lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ActiveTheme>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ActiveTheme").append(')')
    }

    override fun fromJson(reader: JsonReader): ActiveTheme {
        var id: String? = null
        var name: String? = null
        var variables: Map<String, Any?>? = null
        // Starts with every bit set; bit 1 is cleared once name is read and bit 2 once variables
        // is read, so a bit still set marks a parameter left to its default.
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
                    // An explicit JSON null for id fails here, while an absent id fails later
                    // through missingProperty.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 even when the value read is null, so an explicit null name
                    // replaces the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    variables = mapOfStringNullableAnyAdapter.fromJson(reader)
                    if (variables == null) {
                        throw Util.unexpectedNull("variables", "variables", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // For example, reading both name and variables gives -1 and 0xfffffffd and 0xfffffffb,
        // which is 0xfffffff9; bit 0 for id is never cleared.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return ActiveTheme(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                variables = variables!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ActiveTheme> = this.constructorRef ?:
                    ActiveTheme::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Map::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // A missing variables arrives here as null with bit 2 still set, so the class default
            // replaces it; the final null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                variables,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ActiveTheme?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("variables")
        mapOfStringNullableAnyAdapter.toJson(writer, value_.variables)
        writer.endObject()
    }
}
