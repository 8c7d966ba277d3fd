/*
 * Turns the per-item key function into a lookup by index over items.
 */
package com.m11m.bezdetvid.ui

class CoursesItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
