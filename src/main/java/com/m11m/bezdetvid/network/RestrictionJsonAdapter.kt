/*
 * Converts Restriction to and from JSON, with one adapter each for the Boolean, nullable String
 * and nullable Int properties. Reading clears one bit per property in a mask as each of the six
 * keys appears. The primary constructor is called only when all six are present; otherwise the
 * Kotlin default-argument constructor fills the missing ones with their declared defaults. That
 * constructor is found by reflection once and cached for later reads. Writing emits every property
 * in a fixed order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestrictionJsonAdapter(moshi: Moshi) : JsonAdapter<Restriction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("locked", "reason", "message",
        "until", "usedMinutes", "limitMinutes")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "locked")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "reason")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "usedMinutes")

    @Volatile
    private var constructorRef: Constructor<Restriction>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Restriction").append(')')
    }

    override fun fromJson(reader: JsonReader): Restriction {
        var locked: Boolean = false
        var reason: String? = null
        var message: String? = null
        var until: String? = null
        var usedMinutes: Int? = null
        var limitMinutes: Int? = null
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the position of the name in options, so the branch numbers follow
            // the key order declared above, and -1 means an unknown key.
            when (reader.selectName(options)) {
                0 -> {
                    // locked is non-nullable, so an explicit JSON null for it throws instead of
                    // falling back to false.
                    locked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locked",
                        "locked", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null is accepted here and still clears the bit, so it sets
                    // the property to null rather than counting as absent.
                    reason = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    until = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    usedMinutes = nullableIntAdapter.fromJson(reader)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    limitMinutes = nullableIntAdapter.fromJson(reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with bits 0 through 5 cleared, meaning every property appeared.
        // Example: {"locked":true,"reason":"x"} clears bits 0 and 1 to give 0xfffffffc, so the
        // default path runs and message, until, usedMinutes and limitMinutes take their null
        // defaults.
        return if (mask0 == 0xffffffc0.toInt()) {
            Restriction(
                locked = locked,
                reason = reason,
                message = message,
                until = until,
                usedMinutes = usedMinutes,
                limitMinutes = limitMinutes,
            )
        } else {
            // Using default arguments & constructor marker.
            val localConstructor: Constructor<Restriction> =
                this.constructorRef ?: Restriction::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, Integer::class.java,
                Integer::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The last two arguments are the presence mask, whose still-set bits select defaults,
            // and the marker slot, passed as null.
            localConstructor.newInstance(
                locked,
                reason,
                message,
                until,
                usedMinutes,
                limitMinutes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Restriction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locked")
        booleanAdapter.toJson(writer, value_.locked)
        writer.name("reason")
        // For the nullable properties, whether a null value still writes its key depends on the
        // writer's serializeNulls setting; without it Moshi leaves the name out.
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("until")
        nullableStringAdapter.toJson(writer, value_.until)
        writer.name("usedMinutes")
        nullableIntAdapter.toJson(writer, value_.usedMinutes)
        writer.name("limitMinutes")
        nullableIntAdapter.toJson(writer, value_.limitMinutes)
        writer.endObject()
    }
}
