/*
 * Turns the per-item contentType function into a lookup by index over items.
 */
package com.m11m.bezdetvid.ui

class CoursesItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
