/*
 * Reads and writes SsoProfile as a JSON object with the keys name, preset, has_photo, edit_url and
 * bio, using one Moshi sub-adapter per value type. fromJson records in a bitmask which keys
 * appeared. It calls the constructor directly when all five appeared; otherwise it uses a cached
 * reflective constructor that lets Kotlin fill in defaults. toJson writes all five keys in a fixed
 * order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SsoProfileJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SsoProfile>() {
    /**
     * selectName returns positions in this list, so the when branches in fromJson must follow the
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "preset", "has_photo",
        "edit_url", "bio")

    /**
     * One adapter serves name, edit_url and bio.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableProfilePresetAdapter: JsonAdapter<ProfilePreset?> =
        moshi.adapter(ProfilePreset::class.java, emptySet(), "preset")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasPhoto")

    @Volatile
    private var constructorRef: Constructor<SsoProfile>? = null

    /**
     * 32 is the exact length of "GeneratedJsonAdapter(SsoProfile)".
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SsoProfile").append(')')
    }

    override fun fromJson(reader: JsonReader): SsoProfile {
        var name: String? = null
        var preset: ProfilePreset? = null
        // Fills the primitive slot only: if has_photo is absent, its mask bit stays set and this
        // value is not used.
        var hasPhoto: Boolean? = false
        var editUrl: String? = null
        var bio: String? = null
        // All bits start set, and each key read clears its own bit (bit 0 for name through bit 4
        // for bio); a repeated key just overwrites the value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    preset = nullableProfilePresetAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    // JSON null is rejected for has_photo, unlike the four nullable fields.
                    hasPhoto = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPhoto",
                        "has_photo", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    editUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    bio = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with bits 0 to 4 cleared, meaning every key was present.
        if (mask == -32) {
            return SsoProfile(
                name = name,
                preset = preset,
                hasPhoto = hasPhoto!!,
                editUrl = editUrl,
                bio = bio,
            )
        } else {
            // Kotlin's default-argument constructor takes the five values, the mask and a marker,
            // and gives each parameter whose bit is still set its declared default. Example:
            // {"name":"a"} leaves the mask at -2, so the other four parameters take their
            // defaults.
            val localConstructor: Constructor<SsoProfile> = this.constructorRef ?:
                    SsoProfile::class.java.getDeclaredConstructor(String::class.java,
                        ProfilePreset::class.java, Boolean::class.javaPrimitiveType,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                name,
                preset,
                hasPhoto,
                editUrl,
                bio,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SsoProfile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("preset")
        nullableProfilePresetAdapter.toJson(writer, value.preset)
        writer.name("has_photo")
        booleanAdapter.toJson(writer, value.hasPhoto)
        writer.name("edit_url")
        nullableStringAdapter.toJson(writer, value.editUrl)
        writer.name("bio")
        nullableStringAdapter.toJson(writer, value.bio)
        writer.endObject()
    }
}
