/*
 * Turns a content-type function over entries into one over indexes by looking up the entry at that
 * position in items.
 */
package com.m11m.bezdetvid.ui

internal class KidsLoginItemContentType(
    private val contentType: (Map.Entry<String, String>) -> Any?,
    private val items: List<Map.Entry<String, String>>
) : (Int) -> Any? {
    /**
     * The index must lie within items.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
