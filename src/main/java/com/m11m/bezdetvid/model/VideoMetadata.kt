package com.m11m.bezdetvid.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Decoding goes through VideoMetadataJsonAdapter, so the defaults below apply only to absent keys;
 * an explicit JSON null stays null.
 */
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
     * A missing or blank translated title falls back to the base title.
     */
    fun localTitle(locale: String): String =
        translations?.get(locale)?.title?.takeIf { it.isNotBlank() } ?: title

    fun localDescription(locale: String): String =
        translations?.get(locale)?.description?.takeIf { it.isNotBlank() } ?: (description ?: "")

    /**
     * Matches the locale exactly, so "en" does not match "en-US"; duplicate languages return the
     * first track.
     */
    fun subtitleFor(locale: String): SubtitleTrack? =
        subtitles?.firstOrNull { it.lang == locale }

    /**
     * Null parts still add their separating spaces, so the text may hold runs of spaces.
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
