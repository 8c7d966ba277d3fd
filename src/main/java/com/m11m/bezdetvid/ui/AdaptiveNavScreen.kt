/*
 * Shows a splash screen and then the app shell, and sets up the discovery tab's navigation. The
 * back stack starts at the list, and clicking a video pushes a detail key. On wide windows a
 * list-detail scene strategy can place the list and detail entries side by side. A short landscape
 * window uses one pane by capping horizontal partitions and passing no scene strategies. Back pops
 * the top key.
 */
package com.m11m.bezdetvid.ui

import android.content.res.Configuration
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfoV2
import androidx.compose.material3.adaptive.layout.calculatePaneScaffoldDirective
import androidx.compose.material3.adaptive.navigation3.ListDetailSceneStrategy
import androidx.compose.material3.adaptive.navigation3.rememberListDetailSceneStrategy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay

/**
 * Discovery tab — list and detail panes.
 *
 * On short landscape screens only a single pane is shown.
 */
@Composable
fun VideosNav(
    favoritesOf: String? = null,
    onMenu: () -> Unit = {},
) {
    val backStack = rememberNavBackStack(DiscoveryList)
    val adaptiveInfo = currentWindowAdaptiveInfoV2()
    val config = LocalConfiguration.current
    // Short landscape means height under 600dp: a phone turned sideways at 411dp tall qualifies,
    // while an 800dp-tall tablet does not.
    val isLandscapeShortScreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE &&
        config.screenHeightDp < 600

    // Keyed on both inputs so the directive is rebuilt when the window class or orientation
    // changes.
    val directive = remember(adaptiveInfo, isLandscapeShortScreen) {
        calculatePaneScaffoldDirective(adaptiveInfo)
            .copy(horizontalPartitionSpacerSize = 24.dp)
            .let { base ->
                if (isLandscapeShortScreen) base.copy(maxHorizontalPartitions = 1) else base
            }
    }
    val listDetailStrategy = rememberListDetailSceneStrategy<NavKey>(
        directive = directive,
    )

    NavDisplay(
        backStack = backStack,
        onBack = { backStack.removeLastOrNull() },
        sceneStrategies = if (isLandscapeShortScreen) {
            // With no strategies NavDisplay falls back to its default scene, so each entry fills
            // the screen alone.
            emptyList()
        } else {
            listOf(listDetailStrategy)
        },
        entryProvider = entryProvider {
            entry<DiscoveryList>(
                metadata = ListDetailSceneStrategy.listPane(
                    detailPlaceholder = {},
                ),
            ) {
                VideoListScreen(
                    onVideoClick = { video -> backStack.add(DiscoveryDetail.from(video)) },
                    favoritesOf = favoritesOf,
                    onMenu = onMenu,
                )
            }
            entry<DiscoveryDetail>(
                metadata = ListDetailSceneStrategy.detailPane(),
            ) { key ->
                VideoPageScreen(
                    detail = key,
                    onBack = { backStack.removeLastOrNull() },
                )
            }
        },
    )
}

// Shows the splash screen first, then the app shell
@Composable
fun AdaptiveNavScreen() {
    // Saved state keeps the flag across rotation, so the splash does not replay.
    var showSplash by rememberSaveable { mutableStateOf(true) }
    if (showSplash) {
        SplashScreen(onFinish = { showSplash = false })
    } else {
        AppShell()
    }
}
