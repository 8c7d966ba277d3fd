package com.m11m.bezdetvid.ui

/**
 * Index-based wrapper around a per-item content type function. A null result passes through
 * unchanged.
 */
internal class ItemContentTypeAt(val contentType: (Any) -> Any?, val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
