/*
 * Converts QuizQuestion to and from JSON, where question, options and correct are required and
 * explanation may be omitted but not null. fromJson reads keys in any order into locals and skips
 * unknown keys. Only explanation affects the bit mask: reading it clears bit 3. After the object
 * ends, the mask selects either the plain constructor or the Kotlin defaults constructor, which
 * supplies the empty-string default.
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
public class QuizQuestionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuizQuestion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("question", "options", "correct",
      "explanation")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "question")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "options")

  /**
   * Takes the primitive int type, so a JSON null comes back as null and is rejected in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "correct")

  /**
   * Looked up only the first time an object arrives without explanation, then reused across calls.
   */
  @Volatile
  private var constructorRef: Constructor<QuizQuestion>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("QuizQuestion").append(')') }

  public override fun fromJson(reader: JsonReader): QuizQuestion {
    var question: String? = null
    var options: List<String>? = null
    var correct: Int? = null
    var explanation: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // this.options names the key table, because the local variable options shadows it.
      when (reader.selectName(this.options)) {
        0 -> question = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question",
            "question", reader)
        // The error names the property "options_" while the JSON key is "options".
        1 -> options = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_",
            "options", reader)
        2 -> correct = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correct",
            "correct", reader)
        3 -> {
          explanation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("explanation",
              "explanation", reader)
          // Required fields leave the mask alone, because their absence is caught by
          // missingProperty instead.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This mask value means explanation was read. Branch 3 either stored a non-null string or
    // threw, so the cast cannot fail.
    if (mask0 == 0xfffffff7.toInt()) {
      return QuizQuestion(
        question = question ?: throw Util.missingProperty("question", "question", reader),
        options = options ?: throw Util.missingProperty("options_", "options", reader),
        correct = correct ?: throw Util.missingProperty("correct", "correct", reader),
        explanation = explanation as String
      )
    } else {
      // Reached when explanation is absent, which leaves mask0 at -1. For example,
      // {"question":"Q","options":["a"],"correct":0} keeps bit 3 set, so the constructor uses ""
      // for explanation.
      @Suppress("UNCHECKED_CAST", "RedundantCast")
      val localConstructor: Constructor<QuizQuestion> = this.constructorRef ?:
          QuizQuestion::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The required fields are still checked before the call, so a missing one throws here rather
      // than reaching the constructor.
      return localConstructor.newInstance(
        question ?: throw Util.missingProperty("question", "question", reader),
        options ?: throw Util.missingProperty("options_", "options", reader),
        correct ?: throw Util.missingProperty("correct", "correct", reader),
        explanation,
        mask0,
        null
      )
    }
  }

  /**
   * All four keys are written every time, including explanation when it holds the empty default.
   */
  public override fun toJson(writer: JsonWriter, value_: QuizQuestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    stringAdapter.toJson(writer, value_.question)
    writer.name("options")
    listOfStringAdapter.toJson(writer, value_.options)
    writer.name("correct")
    intAdapter.toJson(writer, value_.correct)
    writer.name("explanation")
    stringAdapter.toJson(writer, value_.explanation)
    writer.endObject()
  }
}
