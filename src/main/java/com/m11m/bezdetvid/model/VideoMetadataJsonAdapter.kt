/*
 * Converts VideoMetadata to and from JSON with Moshi. The constructor resolves one delegate
 * adapter for each field type, and fromJson and toJson route every property through them. fromJson
 * reads names in any order into local nullable variables and records in a bit mask which defaulted
 * parameters appeared. When every defaulted parameter appeared, it calls the plain constructor;
 * otherwise it calls Kotlin's default-arguments constructor, looked up once by reflection and
 * cached. toJson writes all thirteen properties in declaration order and passes nulls to the
 * nullable adapters.
 */
package com.m11m.bezdetvid.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoMetadataJsonAdapter : JsonAdapter<VideoMetadata> {

    constructor(moshi: Moshi) : super() {
        // selectName returns positions in this list, and the when branches in fromJson depend on
        // them, so reordering names here means renumbering those branches.
        this.options = JsonReader.Options.of(
            "id", "title", "description", "thumbnailUrl", "videoUrl", "category",
            "age", "language", "author", "license", "likes",
            "translations", "subtitles"
        )
        val stringType = String::class.java
        // A single adapter is shared by id, title, thumbnailUrl and videoUrl; fromJson turns a
        // null result from it into an error with ?: throw.
        val stringAdapter: JsonAdapter<String> = moshi.adapter(stringType, emptySet(), "id")
        this.stringAdapter = stringAdapter
        // Same String type, but typed nullable; it serves the six optional text fields from
        // description to license.
        val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(stringType, emptySet(), "description")
        this.nullableStringAdapter = nullableStringAdapter
        // javaObjectType asks for boxed Integer, so likes can hold null.
        val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(
                Int::class.javaObjectType,
                emptySet(),
                "likes"
            )
        this.nullableIntAdapter = nullableIntAdapter
        // newParameterizedType builds the runtime type Map<String, VideoText>, so Moshi resolves
        // adapters for both the key and the VideoText value.
        val nullableMapOfStringVideoTextAdapter: JsonAdapter<Map<String, VideoText>?> = moshi
            .adapter(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java, VideoText::class.java
                ),
                emptySet(),
                "translations"
            )
        this.nullableMapOfStringVideoTextAdapter = nullableMapOfStringVideoTextAdapter
        val nullableListOfSubtitleTrackAdapter: JsonAdapter<List<SubtitleTrack>?> = moshi
            .adapter(
                Types.newParameterizedType(
                    List::class.java,
                    SubtitleTrack::class.java
                ),
                emptySet(),
                "subtitles"
            )
        this.nullableListOfSubtitleTrackAdapter = nullableListOfSubtitleTrackAdapter
    }

    private val options: JsonReader.Options

    private val stringAdapter: JsonAdapter<String>

    private val nullableStringAdapter: JsonAdapter<String?>

    private val nullableIntAdapter: JsonAdapter<Int?>

    private val nullableMapOfStringVideoTextAdapter: JsonAdapter<Map<String, VideoText>?>

    private val nullableListOfSubtitleTrackAdapter: JsonAdapter<List<SubtitleTrack>?>

    @Volatile
    private var constructorRef: Constructor<VideoMetadata>? = null

    /**
     * 35 is the exact length of "GeneratedJsonAdapter(VideoMetadata)", so the builder never grows.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter").append("(").append("VideoMetadata").append(")")
    }

    /**
     * Required fields fail immediately on JSON null and, after endObject, when absent. Optional
     * fields accept null and clear their mask bit.
     */
    override fun fromJson(reader: JsonReader): VideoMetadata {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var thumbnailUrl: String? = null
        var videoUrl: String? = null
        var category: String? = null
        var age: String? = null
        var language: String? = null
        var author: String? = null
        var license: String? = null
        var likes: Int? = null
        var translations: Map<String, VideoText>? = null
        var subtitles: List<SubtitleTrack>? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A known name yields its index in options; any other name yields -1 and is left
            // unconsumed.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )

                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title",
                    "title",
                    reader
                )

                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    // Bit 2 matches description's position as the third constructor parameter.
                    // Each optional branch below clears the bit at its parameter index, so
                    // category at index 5 clears 0x20.
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> thumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "thumbnailUrl",
                    "thumbnailUrl",
                    reader
                )

                4 -> videoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "videoUrl",
                    "videoUrl",
                    reader
                )

                5 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    age = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    license = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }

                10 -> {
                    likes = nullableIntAdapter.fromJson(reader)
                    // An explicit "likes": null also clears the bit, so the result holds null
                    // rather than the default 0.
                    mask = mask and 0xfffffbff.toInt()
                }

                11 -> {
                    translations = nullableMapOfStringVideoTextAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }

                12 -> {
                    subtitles = nullableListOfSubtitleTrackAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }

                -1 -> {
                    // The name must be skipped before its value. skipValue drops a whole nested
                    // object or array, so extra keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe01b is -1 with bits 2 and 5 through 12 cleared, meaning all nine optional names
        // were read. If likes is absent, bit 10 stays set and the else branch runs.
        if (mask == 0xffffe01b.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return VideoMetadata(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description,
                thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty(
                    "thumbnailUrl",
                    "thumbnailUrl",
                    reader
                ),
                videoUrl = videoUrl ?: throw Util.missingProperty(
                    "videoUrl",
                    "videoUrl",
                    reader
                ),
                category = category,
                age = age,
                language = language,
                author = author,
                license = license,
                likes = likes,
                translations = translations,
                subtitles = subtitles
            )
        } else {
            // The parameter list is the thirteen properties in order, followed by the int mask and
            // the marker type of Kotlin's default-arguments constructor. The erased Map and List
            // classes stand for the generic types.
            val localConstructorRef: Constructor<VideoMetadata> = this.constructorRef
                ?: VideoMetadata::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, Map::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // For each optional parameter whose mask bit is still set, this constructor ignores
            // the passed null and uses the declared default, such as 0 for likes or "" for
            // description. Bits of required parameters are not read, and the final null fills the
            // marker slot.
            return localConstructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                description,
                thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl", reader),
                videoUrl
                    ?: throw Util.missingProperty("videoUrl", "videoUrl", reader),
                category,
                age,
                language,
                author,
                license,
                likes,
                translations,
                subtitles,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: VideoMetadata?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is fixed by these calls, whatever order the input had, and omitted
        // properties never occur because every field is written.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value.thumbnailUrl)
        writer.name("videoUrl")
        stringAdapter.toJson(writer, value.videoUrl)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("age")
        nullableStringAdapter.toJson(writer, value.age)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("license")
        nullableStringAdapter.toJson(writer, value.license)
        writer.name("likes")
        nullableIntAdapter.toJson(writer, value.likes)
        writer.name("translations")
        nullableMapOfStringVideoTextAdapter.toJson(writer, value.translations)
        writer.name("subtitles")
        nullableListOfSubtitleTrackAdapter.toJson(writer, value.subtitles)
        writer.endObject()
    }
}
