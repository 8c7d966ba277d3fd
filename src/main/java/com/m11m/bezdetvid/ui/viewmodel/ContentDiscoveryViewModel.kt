package com.m11m.bezdetvid.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.m11m.bezdetvid.network.NetworkModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ContentDiscoveryViewModel : ViewModel() {
    private val _uiState = MutableStateFlow<DiscoveryUiState>(DiscoveryUiState.Loading)
    val uiState: StateFlow<DiscoveryUiState> = _uiState.asStateFlow()

    // `loadedFor` holds the username whose favourites are loaded (null: the whole library).
    // "\u0000" means nothing has been loaded yet.
    private var loadedFor: String? = "\u0000"

    /**
     * Loads the list: the favourites of `favoritesOf` when it is set, otherwise the entire
     * library.
     * Repeated calls with the same argument do nothing while the list
     * is loaded successfully (unless forced via `force = true`).
     */
    fun load(favoritesOf: String?, force: Boolean = false) {
        // Only a Success for the same argument short-circuits; after Loading or Error, the same
        // call fetches again.
        if (!force && loadedFor == favoritesOf &&
            _uiState.value is DiscoveryUiState.Success
        ) return
        loadedFor = favoritesOf
        viewModelScope.launch {
            // Reset to Loading first, so a forced or switched reload never leaves the previous
            // list showing as Success.
            _uiState.value = DiscoveryUiState.Loading
            try {
                val api = NetworkModule.apiService
                val videos = if (favoritesOf != null) {
                    api.favorites(favoritesOf)
                } else {
                    api.getVideos()
                }
                // An answer for a selection that was left meanwhile is dropped.
                if (loadedFor != favoritesOf) return@launch
                _uiState.value = DiscoveryUiState.Success(videos)
            } catch (e: Exception) {
                if (loadedFor != favoritesOf) return@launch
                _uiState.value = DiscoveryUiState.Error(
                    NetworkModule.errorCode(e)
                )
            }
        }
    }
}
