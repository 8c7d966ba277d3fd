/*
 * Converts VideoComment to and from a JSON object with the keys id, author_name, username, text,
 * status and likes. fromJson tracks the four optional keys in a bitmask and checks id and text
 * separately. When every optional key was seen, it calls the constructor directly; otherwise it
 * uses a cached reflective constructor that applies Kotlin defaults. toJson writes all six keys in
 * a fixed order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VideoCommentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoComment>() {
    /**
     * The order sets the indices that selectName returns, and the when branches below depend on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "author_name", "username",
        "text", "status", "likes")

    /**
     * A non-null adapter shared by id and text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "authorName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "likes")

    /**
     * Filled in the first time a comment lacks an optional key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<VideoComment>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("VideoComment").append(')')
    }

    override fun fromJson(reader: JsonReader): VideoComment {
        var id: String? = null
        var authorName: String? = null
        var username: String? = null
        var text: String? = null
        var status: String? = null
        var likes: Int? = 0
        // Bits 1, 2, 4 and 5 stand for author_name, username, status and likes; id and text never
        // touch the mask because they have no default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null id fails here, while an absent id fails later, at construction.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> {
                    authorName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                4 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    // A JSON null for likes is rejected rather than replaced by 0.
                    likes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likes", "likes", reader)
                    mask = mask and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -55 is -1 with bits 1, 2, 4 and 5 (together 54) cleared, so all four optional keys were
        // read. Example: {"id":"a","text":"b"} keeps the mask at -1, takes the reflective path and
        // ends with status "visible".
        if (mask == -55) {
            return VideoComment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                authorName = authorName,
                username = username,
                text = text ?: throw Util.missingProperty("text", "text", reader),
                status = status,
                likes = likes!!,
            )
        } else {
            // The parameters are the six properties, followed by the mask and the marker that
            // Kotlin adds for default arguments.
            val localConstructor: Constructor<VideoComment> = this.constructorRef ?:
                    VideoComment::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The 0 held in likes only fills the primitive slot; while bit 5 is set, the declared
            // default is used instead.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                authorName,
                username,
                text ?: throw Util.missingProperty("text", "text", reader),
                status,
                likes,
                mask,
                null,
            )
        }
    }

    /**
     * Null fields are still handed to the writer; the exception covers only a null value as a
     * whole.
     */
    override fun toJson(writer: JsonWriter, value: VideoComment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("author_name")
        nullableStringAdapter.toJson(writer, value.authorName)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("likes")
        intAdapter.toJson(writer, value.likes)
        writer.endObject()
    }
}
