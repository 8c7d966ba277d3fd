/*
 * Reads and writes AccountResponse as a JSON object through per-type adapters. fromJson walks the
 * object key by key, fails on an explicit null for id, username, role or is_demo, and skips keys
 * it does not list. Optional keys clear a bit in mask0 as they are read. After the loop a missing
 * required key fails, and the mask picks the plain constructor or a cached reflective defaults
 * constructor. toJson writes all eight keys under their JSON names.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse>() {
  /**
   * Each name's position here is the index selectName returns, so the when branches 0 to 7 must
   * follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "role",
      "locale", "is_demo", "token", "profile", "account_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "locale")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDemo")

  private val nullableSsoProfileAdapter: JsonAdapter<SsoProfile?> =
      moshi.adapter(SsoProfile::class.java, emptySet(), "profile")

  @Volatile
  private var constructorRef: Constructor<AccountResponse>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AccountResponse").append(')') }

  override fun fromJson(reader: JsonReader): AccountResponse {
    var id: String? = null
    var username: String? = null
    var role: String? = null
    var locale: String? = null
    // Starts at false rather than null so isDemo!! below cannot fail when is_demo is absent.
    var isDemo: Boolean? = false
    var token: String? = null
    var profile: SsoProfile? = null
    var accountType: String? = null
    // Bits 3 to 7 track locale, is_demo, token, profile and account_type; required fields have no
    // bit, so bits 0 to 2 stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails at once, while an absent key fails only
        // after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        2 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role",
            reader)
        3 -> {
          locale = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isDemo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDemo", "is_demo",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          profile = nullableSsoProfileAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          accountType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff07 means all five optional keys were seen. Example: id, username, role and locale
    // alone leave 0xfffffff7, so the else branch runs and the constructor defaults isDemo to false
    // and the other three to null.
    return if (mask0 == 0xffffff07.toInt()) {
      AccountResponse(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          username = username ?: throw Util.missingProperty("username", "username", reader),
          role = role ?: throw Util.missingProperty("role", "role", reader),
          locale = locale,
          isDemo = isDemo!!,
          token = token,
          profile = profile,
          accountType = accountType
      )
    } else {
      // The reflective lookup runs only while constructorRef is null, and its result is kept for
      // later calls.
      val localConstructor: Constructor<AccountResponse> = this.constructorRef ?:
          AccountResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, SsoProfile::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // mask0 tells the constructor which optional arguments to replace with their declared
      // defaults; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          username ?: throw Util.missingProperty("username", "username", reader),
          role ?: throw Util.missingProperty("role", "role", reader),
          locale,
          isDemo,
          token,
          profile,
          accountType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AccountResponse?) {
    // Only a null AccountResponse itself is refused; null fields inside it go to the nullable
    // adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.name("locale")
    nullableStringAdapter.toJson(writer, value_.locale)
    writer.name("is_demo")
    booleanAdapter.toJson(writer, value_.isDemo)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("profile")
    nullableSsoProfileAdapter.toJson(writer, value_.profile)
    writer.name("account_type")
    nullableStringAdapter.toJson(writer, value_.accountType)
    writer.endObject()
  }
}
