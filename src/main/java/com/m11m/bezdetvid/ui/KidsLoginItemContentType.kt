package com.m11m.bezdetvid.ui

internal class KidsLoginItemContentType(
    private val contentType: (Map.Entry<String, String>) -> Any?,
    private val items: List<Map.Entry<String, String>>
) : Function1<Int, Any?> {
    /**
     * p0 indexes items directly, so it must stay within its bounds.
     */
    override fun invoke(p0: Int): Any? =
        contentType(items[p0])
}
