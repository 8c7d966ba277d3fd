package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.model.VideoMetadata

/** Shared composable lambdas used by the content discovery screen. */
object `ComposableSingletons$ContentDiscoveryScreenKt` {

    /**
     * The label is translated inside the lambda body, so it is looked up each time this composes,
     * not once when the object is created.
     */
    internal val `lambda$1517708401`: @Composable () -> Unit = composableLambdaInstance(
        1517708401,
        false,
        @Composable { Icon(Icons.Default.Menu, tr("common.openMenu")) }
    ) as @Composable () -> Unit

    /**
     * This uses the same "app.retry" key as the retry button text below, but here it is the icon's
     * content description.
     */
    internal val `lambda$-981556066`: @Composable () -> Unit = composableLambdaInstance(
        -981556066,
        false,
        @Composable { Icon(Icons.Default.Refresh, tr("app.retry")) }
    ) as @Composable () -> Unit

    /**
     * The arrows sit outside the translated text: ‹ comes before the previous label and › comes
     * after the next label.
     */
    internal val `lambda$-1040162584`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1040162584,
        false,
        @Composable { _: RowScope -> Text("‹ " + tr("videos.prevPage")) }
    ) as @Composable RowScope.() -> Unit

    internal val `lambda$-282016943`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -282016943,
        false,
        @Composable { _: RowScope -> Text(tr("videos.nextPage") + " ›") }
    ) as @Composable RowScope.() -> Unit

    internal val `lambda$-950325352`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -950325352,
        false,
        @Composable { _: RowScope -> Text(tr("app.retry")) }
    ) as @Composable RowScope.() -> Unit

    internal val `lambda$-735864870`: @Composable () -> Unit = composableLambdaInstance(
        -735864870,
        false,
        @Composable { Text(tr("videos.search")) }
    ) as @Composable () -> Unit

    /**
     * The null description marks the icon as decorative, so accessibility services announce
     * nothing for it.
     */
    internal val `lambda$-1293848933`: @Composable () -> Unit = composableLambdaInstance(
        -1293848933,
        false,
        @Composable { Icon(Icons.Default.Search, null) }
    ) as @Composable () -> Unit

    internal val `lambda$-322704043`: @Composable () -> Unit = composableLambdaInstance(
        -322704043,
        false,
        @Composable { Icon(Icons.Default.Close, tr("videos.clearSearch")) }
    ) as @Composable () -> Unit

    internal val `lambda$-872680876`: @Composable () -> Unit = composableLambdaInstance(
        -872680876,
        false,
        @Composable {
            // Fixed sample video, so every run shows the same metadata whatever the app state.
            VideoDetailScreen(video = VideoMetadata(
                id = "1",
                title = "Test Video",
                description = "Test Description",
                thumbnailUrl = "",
                streamUrl = ""
            ))
        }
    ) as @Composable () -> Unit
}
