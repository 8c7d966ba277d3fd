/*
 * Returns the content type of the list item at a grid index.
 */
package com.m11m.bezdetvid.ui

private class GridItemContentTypeLookup<T>(
    val contentType: (item: T) -> Any?,
    val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
