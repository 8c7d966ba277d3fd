/*
 * Holds a game as read from JSON, with defaults for every field except id and title. The local*
 * methods pick per-locale text from the optional translations map and fall back to the base
 * fields.
 */
package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Game(
    val id: String,
    val title: String,
    val description: String = "",
    val rules: String = "",
    val icon: String = "🎮",
    @Json(name = "play_minutes") val playMinutes: Int = 20,
    @Json(name = "break_minutes") val breakMinutes: Int = 30,
    val age: String = "6+",
    val translations: Map<String, GameText>? = null,
    @Json(name = "embed_url") val embedUrl: String? = null,
    val state: GameState? = null,
) {
    /**
     * Falls back when the map is null, the locale is absent, or its title is missing or blank; a
     * "de" entry titled " " yields title.
     */
    fun localTitle(locale: String): String =
        translations?.get(locale)?.title?.takeIf { it.isNotBlank() } ?: title

    fun localDescription(locale: String): String =
        translations?.get(locale)?.description?.takeIf { it.isNotBlank() } ?: description

    fun localRules(locale: String): String =
        translations?.get(locale)?.rules?.takeIf { it.isNotBlank() } ?: rules
}
