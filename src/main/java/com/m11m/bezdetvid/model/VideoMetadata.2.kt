package com.m11m.bezdetvid.model

import java.net.URLEncoder
import java.text.Normalizer

/** Возрастные классы. */
val VIDEO_AGES: List<String> = listOf("0+", "6+", "10+", "13+", "15+")

/**
 * "0+" has no entry, so looking it up returns null.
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
    // URLEncoder turns spaces into "+", which a path segment does not accept, so they become %20.
    // A literal "+" is already %2B, so "a b+c" gives "a%20b%2Bc".
    val encoded = URLEncoder.encode(videoId, "UTF-8").replace("+", "%20")
    return "https://subtitles.example/api/subtitles/$encoded/$lang.vtt"
}
