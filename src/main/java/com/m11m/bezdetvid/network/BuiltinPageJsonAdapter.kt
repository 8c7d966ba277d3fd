/*
 * Converts BuiltinPage to and from a JSON object with keys visibility and hidden, each through an
 * adapter from the given Moshi. fromJson skips unknown keys, rejects explicit nulls, and clears
 * bit 0 of mask0 for visibility and bit 1 for hidden. With both keys present it calls the primary
 * constructor; otherwise it calls a cached reflective constructor whose mask lets the class
 * defaults fill the missing ones. toJson always writes both keys.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class BuiltinPageJsonAdapter(moshi: Moshi) : JsonAdapter<BuiltinPage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("visibility", "hidden")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "visibility")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "hidden")

    /**
     * Found once by reflection and reused; volatile so a stored constructor is visible to other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<BuiltinPage>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BuiltinPage").append(')')
    }

    override fun fromJson(reader: JsonReader): BuiltinPage {
        var visibility: String? = null
        // Starts as false rather than null, since the reflective path passes it to a primitive
        // boolean parameter.
        var hidden: Boolean? = false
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
                    visibility = stringAdapter.fromJson(reader)
                    if (visibility == null) {
                        throw Util.unexpectedNull("visibility", "visibility", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    hidden = booleanAdapter.fromJson(reader)
                    if (hidden == null) {
                        throw Util.unexpectedNull("hidden", "hidden", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Reading both keys gives -1 and 0xfffffffe and 0xfffffffd, which is 0xfffffffc; reading
        // only hidden leaves the mask at 0xfffffffd, so the else branch runs.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BuiltinPage(
                visibility = visibility!!,
                hidden = hidden!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BuiltinPage> = this.constructorRef ?:
                    BuiltinPage::class.java.getDeclaredConstructor(String::class.java, java.lang.Boolean.TYPE,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // With that mask of 0xfffffffd, bit 0 is set, so the null visibility is replaced by
            // "all" and the hidden value that was read is kept.
            return localConstructor.newInstance(
                visibility,
                hidden,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BuiltinPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("visibility")
        stringAdapter.toJson(writer, value_.visibility)
        writer.name("hidden")
        booleanAdapter.toJson(writer, value_.hidden)
        writer.endObject()
    }
}
