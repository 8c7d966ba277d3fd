package com.m11m.bezdetvid.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Looks up the grid span of the item at the given index.
 */
internal class KidsLoginItemSpan(
    private val span: (LazyGridItemSpanScope, Map.Entry<String, String>) -> GridItemSpan,
    private val items: List<Map.Entry<String, String>>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The index must lie within items; anything outside throws IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
