/*
 * Builds grid item content that draws the video at an index as a card and hands the clicked video
 * to the caller's callback.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.m11m.bezdetvid.model.VideoMetadata

/**
 * Keeping the list and callback as fields means the content lambda is built once per instance.
 */
internal class VideoItemContent(
    val items: List<VideoMetadata>,
    val onVideoSelected: (VideoMetadata) -> Unit,
) {
    // Grid item content: shows the video at the given index as a card.
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        VideoCard(video = item, onClick = { onVideoSelected(item) })
    }
}
