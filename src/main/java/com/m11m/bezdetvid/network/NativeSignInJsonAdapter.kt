/*
 * Converts a native sign-in JSON object to and from NativeSignIn with Moshi. fromJson sends each
 * known key to a shared string, nullable-string or int adapter, skips unknown keys, and records in
 * a bit mask which defaulted fields appeared. If all three appeared, it calls the primary
 * constructor; otherwise it passes the mask to a cached Kotlin defaults constructor, which fills
 * in the rest.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Moshi adapter for [NativeSignIn] using the keys client_id/id_token/access_token/
 * refresh_token/nonce/expires_in.
 */
class NativeSignInJsonAdapter(moshi: Moshi) : JsonAdapter<NativeSignIn>() {
  /**
   * selectName returns indexes in this order, so the list must stay in step with the branches of
   * the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "client_id", "id_token", "access_token", "refresh_token", "nonce", "expires_in",
  )

  /**
   * One adapter serves all three required strings; if it reads a JSON null, the call site throws
   * unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "clientId")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "refreshToken")
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "expiresIn")

  /**
   * Holds the looked-up constructor; if two threads both find it empty, each looks up the same
   * constructor and stores it.
   */
  @Volatile
  private var constructorRef: Constructor<NativeSignIn>? = null

  override fun fromJson(reader: JsonReader): NativeSignIn {
    var clientId: String? = null
    var idToken: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var nonce: String? = null
    // This is only a placeholder: while bit 32 of mask stays set, the defaults constructor ignores
    // it and uses 900.
    var expiresIn: Int? = 0
    // Starts with all bits set; reading refresh_token clears 8, nonce clears 16 and expires_in
    // clears 32.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> clientId = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("clientId", "client_id", reader)
        1 -> idToken = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("idToken", "id_token", reader)
        2 -> accessToken = stringAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("accessToken", "access_token", reader)
        // An explicit JSON null still clears the bit, so the null that was read is used instead of
        // the default.
        3 -> { refreshToken = nullableStringAdapter.fromJson(reader); mask = mask and -9 }
        4 -> { nonce = nullableStringAdapter.fromJson(reader); mask = mask and -17 }
        5 -> { expiresIn = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("expiresIn", "expires_in", reader); mask = mask and -33 }
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // -1 minus 8, 16 and 32 is -57, which is reached only when all three defaulted keys were read;
    // a repeated key only overwrites the earlier value.
    if (mask == -57) {
      // Every parameter with a default was read, so the primary constructor is enough.
      return NativeSignIn(
          clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
          idToken ?: throw Util.missingProperty("idToken", "id_token", reader),
          accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
          refreshToken,
          nonce,
          expiresIn!!,
      )
    }
    // The mask tells the defaults constructor which parameters to fill in.
    val constructor = constructorRef ?: NativeSignIn::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER,
    ).also { constructorRef = it }
    // Example: if only refresh_token is absent, mask is -1 & -17 & -33 = -49, so bit 8 stays set
    // and refreshToken gets its default while the other fields keep what was read.
    return constructor.newInstance(
        clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
        idToken ?: throw Util.missingProperty("idToken", "id_token", reader),
        accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
        refreshToken,
        nonce,
        expiresIn,
        mask,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value: NativeSignIn?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("client_id"); stringAdapter.toJson(writer, value.clientId)
    writer.name("id_token"); stringAdapter.toJson(writer, value.idToken)
    writer.name("access_token"); stringAdapter.toJson(writer, value.accessToken)
    writer.name("refresh_token"); nullableStringAdapter.toJson(writer, value.refreshToken)
    writer.name("nonce"); nullableStringAdapter.toJson(writer, value.nonce)
    writer.name("expires_in"); intAdapter.toJson(writer, value.expiresIn)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NativeSignIn)"
}
