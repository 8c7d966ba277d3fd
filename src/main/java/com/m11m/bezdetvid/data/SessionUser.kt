package com.m11m.bezdetvid.data

/**
 * Saved to and restored from Session's preferences, field by field.
 */
data class SessionUser(
    val id: String,
    val username: String,
    val role: String,
    val token: String,
    val isDemo: Boolean,
    /** Account UI locale tag; null if none is set. */
    val locale: String?,
)
