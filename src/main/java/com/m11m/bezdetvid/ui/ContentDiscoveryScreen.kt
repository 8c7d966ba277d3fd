/*
 * Shows the video library or one user's favourites from a shared view model, filtered by a search
 * box and split into pages of six in a grid. The view model loads on entry and on refresh, and its
 * state selects a spinner, an error with retry, or the results. The search query and page number
 * stay local to the screen. Each result is drawn as a card with its thumbnail, localized title,
 * age and category emoji.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.model.AGE_RANGES
import com.m11m.bezdetvid.model.CATEGORY_EMOJI
import com.m11m.bezdetvid.model.VideoMetadata
import com.m11m.bezdetvid.model.searchKey
import com.m11m.bezdetvid.ui.viewmodel.ContentDiscoveryViewModel
import com.m11m.bezdetvid.ui.viewmodel.DiscoveryUiState

private const val PAGE_SIZE = 6

/** The video library, or the favourites of [favoritesOf], searchable and in pages. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoListScreen(onVideoClick: (VideoMetadata) -> Unit, favoritesOf: String?, onMenu: () -> Unit) {
    // Loads on entry and whenever favoritesOf changes; refresh and retry pass force = true.
    val vm: ContentDiscoveryViewModel = viewModel()
    LaunchedEffect(favoritesOf) { vm.load(favoritesOf) }
    val state by vm.uiState.collectAsState()
    // Query and page survive configuration changes; the page is keyed on favoritesOf, so switching
    // between library and favourites starts again at the first page.
    var query by rememberSaveable { mutableStateOf("") }
    var page by rememberSaveable(favoritesOf) { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(tr(if (favoritesOf != null) "nav.favorites" else "nav.home")) },
            navigationIcon = { IconButton(onClick = onMenu) { menuIcon() } },
            actions = {
                IconButton(onClick = { vm.load(favoritesOf, force = true) }) { Icon(Icons.Default.Refresh, tr("app.retry")) }
            },
        )
        OutlinedTextField(
            value = query,
            onValueChange = { query = it; page = 0 },
            placeholder = { Text(tr("videos.search")) },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    IconButton(onClick = { query = ""; page = 0 }) { Icon(Icons.Default.Close, tr("videos.clearSearch")) }
                }
            },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
        )
        when (val s = state) {
            DiscoveryUiState.Loading -> CircularProgressIndicator(Modifier.padding(24.dp).align(Alignment.CenterHorizontally))
            is DiscoveryUiState.Error -> Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(trError(s.code), color = MaterialTheme.colorScheme.error)
                Button(onClick = { vm.load(favoritesOf, force = true) }) { Text(tr("app.retry")) }
            }
            is DiscoveryUiState.Success -> {
                // The query and each video's search text both go through searchKey before the
                // substring test, so they are compared in the same normalized form.
                val key = searchKey(query.trim())
                val found = s.videos.filter { searchKey(it.searchText()).contains(key) }
                // Rounds up: 13 matches give (13 + 5) / 6 = 3 pages, and page index 2 drops 12 and
                // shows the last one.
                val pages = (found.size + PAGE_SIZE - 1) / PAGE_SIZE
                val shown = found.drop(page * PAGE_SIZE).take(PAGE_SIZE)
                // With no matches the message shows above an empty grid.
                if (found.isEmpty()) Text(tr("videos.empty"), Modifier.padding(24.dp))
                LazyVerticalGrid(
                    GridCells.Adaptive(240.dp),
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Items are keyed by video id, so the grid keeps each card's identity when the
                    // shown slice changes.
                    items(shown.size, key = { shown[it].id }, itemContent = VideoItemContent(shown, onVideoClick).content)
                }
                // The pager shows only when there is more than one page; its buttons stop at the
                // first and last page, and the label counts from one.
                if (pages > 1) Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                    TextButton(onClick = { page-- }, enabled = page > 0) { Text("‹ " + tr("videos.prevPage")) }
                    Text("${page + 1} / $pages")
                    TextButton(onClick = { page++ }, enabled = page < pages - 1) { Text(tr("videos.nextPage") + " ›") }
                }
            }
        }
    }
}

/** A video's card: thumbnail, title in the UI language, age and category. */
@Composable
fun VideoCard(video: VideoMetadata, onClick: () -> Unit) {
    // The whole card is the click target.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        AsyncImage(
            model = video.thumbnailUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
        )
        Column(Modifier.padding(12.dp)) {
            Text(
                video.localTitle(I18n.locale),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // An age found in AGE_RANGES shows as the age followed by its range in parentheses, an
            // unknown age shows on its own, and a missing age is left out.
            val age = video.age?.let { a -> AGE_RANGES[a]?.let { "$a ($it)" } ?: a }
            // Age and category emoji are joined by two spaces; a category without an emoji is
            // dropped.
            Text(listOfNotNull(age, CATEGORY_EMOJI[video.category]).joinToString("  "), style = MaterialTheme.typography.bodySmall)
        }
    }
}
