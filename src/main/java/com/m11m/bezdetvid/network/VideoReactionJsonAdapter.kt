/*
 * Reads and writes VideoReaction as a JSON object with a single emoji key and ignores any other
 * keys on input. Because emoji has no default, there is no mask or reflective constructor, and the
 * constructor is always called directly.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VideoReactionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoReaction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("emoji")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "emoji")

    /**
     * 35 is the exact length of "GeneratedJsonAdapter(VideoReaction)".
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("VideoReaction").append(')')
    }

    override fun fromJson(reader: JsonReader): VideoReaction {
        var emoji: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null emoji throws here, while an absent one throws at construction.
                0 -> emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value has to be skipped as well, or the next selectName would try to
                    // read it as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VideoReaction(
            emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: VideoReaction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emoji")
        stringAdapter.toJson(writer, value.emoji)
        writer.endObject()
    }
}
