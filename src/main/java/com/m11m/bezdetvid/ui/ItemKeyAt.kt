package com.m11m.bezdetvid.ui

/**
 * Adapts a per-item key function to the index-based form by looking the item up in items.
 */
internal class ItemKeyAt(val key: (Any) -> Any, val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
