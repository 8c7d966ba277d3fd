package com.m11m.bezdetvid.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Site information page with optional per-locale overrides in [translations].
 */
@JsonClass(generateAdapter = true)
data class CmsPage(
    val id: String,
    val slug: String,
    val title: String,
    val content: String? = "",
    val url: String? = null,
    @Json(name = "parent_id") val parentId: String? = null,
    /** Per-locale title/content overrides, keyed by locale code. */
    val translations: Map<String, PageText>? = null,
) {
    /** Localized title for [locale], falling back to the primary title. */
    fun localizedTitle(locale: String): String = translations?.get(locale)?.title
        ?.takeIf { it.isNotBlank() }
        ?: title

    /** Localized content for [locale], falling back to the primary content. */
    fun localizedContent(locale: String): String = translations?.get(locale)?.content
        ?.takeIf { it.isNotBlank() }
        ?: content.orEmpty()
}
