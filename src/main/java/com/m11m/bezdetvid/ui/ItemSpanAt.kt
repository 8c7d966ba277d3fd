package com.m11m.bezdetvid.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Turns a per-item span function into the index-based form the grid calls, passing the grid's span
 * scope through as the receiver.
 */
internal class ItemSpanAt(
    val span: LazyGridItemSpanScope.(Any) -> GridItemSpan,
    val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        scope.span(items[index])
}
