/*
 * Converts DemoAccounts to and from a JSON object with the keys password, schools and accounts.
 * Each value is passed to an adapter obtained from the supplied Moshi. fromJson gathers the fields
 * into local nullable variables and builds the object only after the whole JSON object is
 * consumed. toJson writes the three keys in a fixed order.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [DemoAccounts].
 */
class DemoAccountsJsonAdapter(moshi: Moshi) : JsonAdapter<DemoAccounts>() {
    /**
     * selectName returns the position of a matched key in this list, or -1 for any other key, so
     * this order must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "password",
        "schools",
        "accounts",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "password")

    private val listOfDemoSchoolAdapter: JsonAdapter<List<DemoSchool>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DemoSchool::class.java),
            emptySet(), "schools")

    private val listOfDemoAccountAdapter: JsonAdapter<List<DemoAccount>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DemoAccount::class.java),
            emptySet(), "accounts")

    override fun toString(): String = "GeneratedJsonAdapter(DemoAccounts)"

    override fun fromJson(reader: JsonReader): DemoAccounts {
        var password: String? = null
        var schools: List<DemoSchool>? = null
        var accounts: List<DemoAccount>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once here, while an absent key is caught only
                // after the loop; a repeated key keeps its last value.
                0 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "password", "password", reader)
                1 -> schools = listOfDemoSchoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "schools", "schools", reader)
                2 -> accounts = listOfDemoAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accounts", "accounts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // None of the three properties has a default, so any key missing from the object fails
        // with missingProperty naming that key.
        return DemoAccounts(
            password = password ?: throw Util.missingProperty("password", "password", reader),
            schools = schools ?: throw Util.missingProperty("schools", "schools", reader),
            accounts = accounts ?: throw Util.missingProperty("accounts", "accounts", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: DemoAccounts?) {
        // Null is rejected rather than written; callers that may pass null need the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("schools")
        listOfDemoSchoolAdapter.toJson(writer, value_.schools)
        writer.name("accounts")
        listOfDemoAccountAdapter.toJson(writer, value_.accounts)
        writer.endObject()
    }
}
