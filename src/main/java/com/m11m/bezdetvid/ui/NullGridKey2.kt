package com.m11m.bezdetvid.ui

/**
 * Ignores its argument, so every item gets the same null key.
 */
private val NullKey: (Any?) -> Any? = { null }
