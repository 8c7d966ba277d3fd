/*
 * Converts ReportBody to and from JSON objects keyed reason and note, using one String adapter for
 * both values. Reading walks the object once and records in a bitmask whether note appeared. It
 * then calls the normal constructor, or the Kotlin default-argument constructor so that a missing
 * note gets its empty default. That reflective constructor is looked up when first needed and
 * cached in a volatile field. Writing always emits both keys in a fixed order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ReportBody>() {
    /**
     * The order of names here fixes the indices selectName returns, which match the 0 and 1
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reason", "note")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "reason")

    @Volatile
    private var constructorRef: Constructor<ReportBody>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ReportBody").append(')')
    }

    override fun fromJson(reader: JsonReader): ReportBody {
        var reason: String? = null
        var note: String? = null
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason",
                        "reason", reader)
                }
                1 -> {
                    note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note",
                        "note", reader)
                    // Only note clears a bit (bit 1), because reason has no default and is checked
                    // on its own after the loop.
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
        // Example: {"reason":"spam","note":"x"} leaves the mask at 0xfffffffd and builds directly,
        // while {"reason":"spam"} keeps -1 and takes the default path, where the set bit makes the
        // constructor use the empty default instead of the null passed.
        return if (mask0 == 0xfffffffd.toInt()) {
            if (reason == null) {
                throw Util.missingProperty("reason", "reason", reader)
            }
            ReportBody(
                reason = reason,
                note = note!!,
            )
        } else {
            // Using default arguments & constructor marker.
            val localConstructor: Constructor<ReportBody> =
                this.constructorRef ?: ReportBody::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            if (reason == null) {
                throw Util.missingProperty("reason", "reason", reader)
            }
            localConstructor.newInstance(
                reason,
                note,
                mask0,
                null
            )
        }
    }

    /**
     * A null ReportBody is rejected here, so callers that need to write null must wrap this
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ReportBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.name("note")
        stringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }
}
