/*
 * Holds the player screen's button contents and labels as lambdas stored once in an object, so
 * every composition passes the same instances rather than new closures. Most labels put a symbol
 * before the translated text.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.m11m.bezdetvid.i18n.tr

internal object VideoPlayerScreenSingletons {
    /**
     * tr runs each time the lambda composes, not when the object is created.
     */
    val backLabel: @Composable RowScope.() -> Unit = { Text("← ${tr("common.back")}") }
    val exitFullscreenLabel: @Composable RowScope.() -> Unit = { Text("✕ ${tr("player.exitFullscreen")}") }
    /**
     * The icon has no content description because the bold Back text beside it already names the
     * button.
     */
    val backButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
        Spacer(
            modifier = Modifier.width(4.dp),
        )
        Text(
            text = tr("common.back"),
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Takes no RowScope receiver, so it can fill a plain icon slot. The share text serves as the
     * content description.
     */
    val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Share, contentDescription = tr("player.share"))
    }
    val shareLabel: @Composable RowScope.() -> Unit = { Text("🔗 ${tr("player.share")}") }
    val shareToSafeNetLabel: @Composable RowScope.() -> Unit = {
        Text("🛡️ ${tr("player.shareToSafeNet")}")
    }
    val fullscreenLabel: @Composable RowScope.() -> Unit = { Text("⛶ ${tr("player.fullscreen")}") }
}
