package com.m11m.bezdetvid.ui

class CoursesItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Keyed by the item itself; an i outside items throws.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
