/*
 * Holds a password with lists of schools and accounts, all three required.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoAccounts(
    val password: String,
    val schools: List<DemoSchool>,
    val accounts: List<DemoAccount>,
)
