/*
 * Represents the discovery screen's state as loading, a loaded video list, or an error with a
 * nullable code.
 */
package com.m11m.bezdetvid.ui.viewmodel

import com.m11m.bezdetvid.model.VideoMetadata

sealed class DiscoveryUiState {
    object Loading : DiscoveryUiState()
    data class Success(val videos: List<VideoMetadata>) : DiscoveryUiState()
    data class Error(val code: String?) : DiscoveryUiState()
}
