/*
 * Draws one entry of a lazy course list, reading the element at the given index from items.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.m11m.bezdetvid.network.CourseSummary

/**
 * Each element of items must be a CourseSummary, because content casts it. The click handler is
 * remembered per onOpen and course, so recompositions reuse it until either of them changes.
 */
class CoursesItemContent(
    private val items: List<Any?>,
    private val onOpen: (CourseSummary) -> Unit
) {
    // List item content: the course at the given index as a full-width clickable card.
    val content: @Composable LazyItemScope.(Int) -> Unit = { i ->
        val s = items[i] as CourseSummary
        val onClick = remember(onOpen, s) { CourseCardClick(onOpen, s) }
        Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) { CourseCardBody(s) }
    }
}
