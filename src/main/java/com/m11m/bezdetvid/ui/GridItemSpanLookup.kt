/*
 * Gives a lazy grid the span of the item at an index by running the span lambda with the grid's
 * span scope as its receiver.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class GridItemSpanLookup<T>(
    val span: (LazyGridItemSpanScope.(item: T) -> GridItemSpan),
    val items: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        scope.span(items[index])
}
