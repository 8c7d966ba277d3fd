/*
 * Converts AppConfig to and from a JSON object whose only key is sso_enabled, using a boolean
 * adapter from the given Moshi. fromJson skips unknown keys and clears bit 0 of mask0 when the key
 * appears. It then calls the primary constructor, or, if the key was absent, a cached reflective
 * constructor that takes the mask so that ssoEnabled gets its declared default. toJson rejects a
 * null value and always writes the key.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class AppConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sso_enabled")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "ssoEnabled")

    @Volatile
    private var constructorRef: Constructor<AppConfig>? = null

    /**
     * Capacity 31 equals the length of the text built below.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("AppConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): AppConfig {
        // Starts as false, not null, because the reflective constructor takes a primitive boolean
        // and cannot receive null.
        var ssoEnabled: Boolean? = false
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
                    ssoEnabled = booleanAdapter.fromJson(reader)
                    if (ssoEnabled == null) {
                        throw Util.unexpectedNull("ssoEnabled", "sso_enabled", reader)
                    }
                    // -1 and 0xfffffffe gives 0xfffffffe, the value the check after endObject
                    // looks for.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AppConfig(
                ssoEnabled = ssoEnabled!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AppConfig> = this.constructorRef ?:
                    AppConfig::class.java.getDeclaredConstructor(java.lang.Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Here bit 0 is still set, so the constructor ignores the passed false and applies the
            // default; the final null fills the marker parameter.
            return localConstructor.newInstance(
                ssoEnabled,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sso_enabled")
        booleanAdapter.toJson(writer, value_.ssoEnabled)
        writer.endObject()
    }
}
