/*
 * Reads and writes a lesson as a JSON object with the keys id, title, minutes, sections and quiz.
 * Reading collects each key into a nullable local and tracks in a bit mask which defaulted keys
 * appeared. When all of them appeared it builds the lesson directly; otherwise it uses Kotlin's
 * default-arguments constructor, found once by reflection and cached. Writing always emits all
 * five keys.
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
 * [JsonAdapter] for [Lesson] in the shape of Moshi's generated adapters, with the reflective
 * fallback to the defaults constructor when some fields with defaults are absent.
 */
class LessonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Lesson>() {
    /**
     * The key order fixes the indexes that selectName returns, so it must match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "minutes", "sections", "quiz")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minutes")
    private val listOfCourseSectionAdapter: JsonAdapter<List<CourseSection>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CourseSection::class.java),
            emptySet(),
            "sections",
        )
    private val listOfQuizQuestionAdapter: JsonAdapter<List<QuizQuestion>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, QuizQuestion::class.java),
            emptySet(),
            "quiz",
        )

    /**
     * Cached reflective constructor; volatile so a lookup made on one thread is seen by others,
     * and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Lesson>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Lesson)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Lesson {
        // A null local means the key has not been seen; an explicit JSON null is rejected at once
        // by unexpectedNull, so null never stands for a value that was read.
        var id: String? = null
        var title: String? = null
        var minutes: Int? = null
        var sections: List<CourseSection>? = null
        var quiz: List<QuizQuestion>? = null
        // Each cleared bit marks a parameter with a default that was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> {
                    minutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutes", "minutes", reader)
                    // Bit 2 stands for minutes, bit 3 for sections and bit 4 for quiz, the three
                    // parameters with defaults; id and title have no bit and must be present.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    sections = listOfCourseSectionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sections", "sections", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    quiz = listOfQuizQuestionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("quiz", "quiz", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -29 is -1 minus bits 2, 3 and 4: every defaulted field was present.
        if (mask == -29) {
            // All three bits cleared means each of these locals got a non-null value, so the casts
            // below cannot fail.
            return Lesson(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                minutes = minutes as Int,
                sections = sections as List<CourseSection>,
                quiz = quiz as List<QuizQuestion>,
            )
        }
        // The parameters are the five properties, the int mask and the marker type Kotlin adds to
        // constructors with default arguments.
        val local =
            constructorRef
                ?: Lesson::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
        // Example: only quiz absent gives mask -1 & ~4 & ~8 = -13, with bit 4 still set, so the
        // constructor uses quiz's default and ignores the null passed here; the 0 for minutes only
        // fills the primitive slot when minutes is absent.
        return local.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            minutes ?: 0,
            sections,
            quiz,
            mask,
            null,
        )
    }

    /**
     * A null lesson throws rather than being written as JSON null; the null-safe wrapper is needed
     * for that.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: Lesson?,
    ) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("minutes")
        intAdapter.toJson(writer, value_.minutes)
        writer.name("sections")
        listOfCourseSectionAdapter.toJson(writer, value_.sections)
        writer.name("quiz")
        listOfQuizQuestionAdapter.toJson(writer, value_.quiz)
        writer.endObject()
    }
}
