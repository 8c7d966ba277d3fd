/*
 * Models one video entry read from JSON and adds helpers for display and search. The locale
 * lookups fall back to the base fields when a translation is missing or blank, searchText joins
 * every title, description and author into one string, and searchKey lowercases text and strips
 * combining marks. The remaining top-level values map age labels and category keys to display
 * strings.
 */
package com.m11m.bezdetvid.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URLEncoder
import java.text.Normalizer

@JsonClass(generateAdapter = true)
data class VideoMetadata(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String? = "",
    @Json(name = "thumbnailUrl") val thumbnailUrl: String,
    @Json(name = "videoUrl") val videoUrl: String,
    @Json(name = "category") val category: String? = null,
    @Json(name = "age") val age: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "author") val author: String? = null,
    @Json(name = "license") val license: String? = null,
    @Json(name = "likes") val likes: Int? = 0,
    @Json(name = "translations") val translations: Map<String, VideoText>? = null,
    @Json(name = "subtitles") val subtitles: List<SubtitleTrack>? = null
) {
    /**
     * A translation is used only when it exists and is not blank; an unknown locale or a blank
     * translated title returns the base title.
     */
    fun localTitle(locale: String): String =
        translations?.get(locale)?.title?.takeIf { it.isNotBlank() } ?: title

    /**
     * Uses the same fallback as localTitle, and a null base description gives an empty string
     * instead of null.
     */
    fun localDescription(locale: String): String =
        translations?.get(locale)?.description?.takeIf { it.isNotBlank() } ?: (description ?: "")

    fun subtitleFor(locale: String): SubtitleTrack? =
        subtitles?.firstOrNull { it.lang == locale }

    /**
     * Null parts become empty, so a missing description leaves doubled spaces; translations are
     * appended in the map's iteration order.
     */
    fun searchText(): String = buildString {
        append(title).append(' ')
        append(description ?: "").append(' ')
        append(author ?: "")
        translations?.values?.forEach { t ->
            append(' ').append(t.title ?: "").append(' ').append(t.description ?: "")
        }
    }
}

/** Возрастные классы. */
val VIDEO_AGES: List<String> = listOf("0+", "6+", "10+", "13+", "15+")

/**
 * There is no entry for "0+", so a lookup for it returns null.
 */
val AGE_RANGES: Map<String, String> = mapOf(
    "6+" to "6–9",
    "10+" to "10–12",
    "13+" to "13–14",
    "15+" to "15–18",
)

val CATEGORY_EMOJI: Map<String, String> = mapOf(
    "toddlers" to "🧸",
    "fairytale" to "🧚",
    "animation" to "🎨",
    "film" to "🎬",
    "educational" to "📚",
    "nature" to "🌿",
    "music" to "🎵",
    "science" to "🔬",
    "sport" to "⚽",
)

/** Номер возрастной границы из метки ("13+" → 13, "0+" → 0). */
fun ageNumber(age: String?): Int = age?.trimEnd('+')?.toIntOrNull() ?: 0

/** Ключ поиска: нижний регистр, без диакритики. */
fun searchKey(text: String?): String =
    Normalizer.normalize((text ?: "").lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

/** Проксированный VTT-адрес субтитров. */
fun subtitleProxyUrl(videoId: String, lang: String): String {
    // URLEncoder writes a space as "+", which would stay literal in a path, so it becomes %20: the
    // id "a b" turns into "a%20b".
    val encoded = URLEncoder.encode(videoId, "UTF-8").replace("+", "%20")
    return "https://subtitles.example/api/subtitles/$encoded/$lang.vtt"
}
