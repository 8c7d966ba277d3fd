/*
 * Returns the key of the list item at a grid index.
 */
package com.m11m.bezdetvid.ui

private class GridItemKeyLookup<T>(
    val key: (item: T) -> Any?,
    val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
