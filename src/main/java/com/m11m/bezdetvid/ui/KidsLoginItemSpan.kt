package com.m11m.bezdetvid.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Looks up the grid span of the item at the given index.
 */
internal class KidsLoginItemSpan(
    private val span: (LazyGridItemSpanScope, Map.Entry<String, String>) -> GridItemSpan,
    private val items: List<Map.Entry<String, String>>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * p1 must be a valid index into items; anything outside throws IndexOutOfBoundsException.
     */
    override fun invoke(p0: LazyGridItemSpanScope, p1: Int): GridItemSpan =
        span(p0, items[p1])
}
