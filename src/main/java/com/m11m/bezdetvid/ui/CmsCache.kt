/*
 * Keeps the CMS page list as one JSON string under the key "pages" in a private preferences file,
 * so save and load must keep the same key and adapter.
 */
package com.m11m.bezdetvid.ui

import android.content.Context
import com.m11m.bezdetvid.network.CmsPage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Tiny SharedPreferences cache for the CMS page list; unreadable or missing data
 * yields an empty list.
 */
internal object CmsCache {
    private val adapter: JsonAdapter<List<CmsPage>> = Moshi.Builder().build()
        .adapter<List<CmsPage>>(Types.newParameterizedType(List::class.java, CmsPage::class.java))

    private fun prefs(c: Context) =
        c.getSharedPreferences("bdv_cms", Context.MODE_PRIVATE)

    fun save(c: Context, pages: List<CmsPage>) {
        // apply() writes to disk in the background, so a load right after this save still sees the
        // new value in memory.
        prefs(c).edit().putString("pages", adapter.toJson(pages)).apply()
    }

    fun load(c: Context): List<CmsPage> =
        prefs(c).getString("pages", null)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }
            ?: emptyList()
}
