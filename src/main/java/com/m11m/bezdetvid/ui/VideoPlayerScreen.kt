package com.m11m.bezdetvid.ui

import android.content.Intent
import android.text.TextUtils
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.model.VideoMetadata

/** HTML5 player for [videoUrl], with the subtitle track when there is one. */
@Composable
private fun VideoPlayer(videoUrl: String, subtitleUrl: String?, subtitleLang: String?, modifier: Modifier) {
    val track = subtitleUrl?.let {
        "<track kind=\"subtitles\" src=\"${TextUtils.htmlEncode(it)}\" srclang=\"${TextUtils.htmlEncode(subtitleLang.orEmpty())}\" default>"
    }.orEmpty()
    val html = "<html><body style=\"margin:0;background:#000\"><video src=\"${TextUtils.htmlEncode(videoUrl)}\" " +
        "controls autoplay playsinline style=\"width:100%;height:100%\">$track</video></body></html>"
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.mediaPlaybackRequiresUserGesture = false
            }
        },
        update = { it.loadDataWithBaseURL(videoUrl, html, "text/html", "utf-8", null) },
        modifier = modifier.background(Color.Black),
    )
}

/** The player with the video's title and description. */
@Composable
fun VideoDetailScreen(video: VideoMetadata, subtitleUrl: String? = null, subtitleLang: String? = null) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        VideoPlayer(video.videoUrl, subtitleUrl, subtitleLang, Modifier.fillMaxWidth().aspectRatio(16f / 9f))
        Text(video.title, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(horizontal = 16.dp))
        Text(video.description.orEmpty(), modifier = Modifier.padding(horizontal = 16.dp))
    }
}

/** A video's page: player, texts, likes, sharing, full screen and the interactions. */
@Composable
fun VideoPageScreen(detail: DiscoveryDetail, onBack: () -> Unit) {
    val context = LocalContext.current
    var fullscreen by remember(detail.id) { mutableStateOf(false) }
    val share = {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, detail.title)
            .putExtra(Intent.EXTRA_TEXT, detail.videoUrl)
        context.startActivity(Intent.createChooser(send, tr("player.share")))
    }
    if (fullscreen) {
        Column(Modifier.fillMaxSize().background(Color.Black)) {
            VideoPlayer(detail.videoUrl, detail.subtitleUrl, detail.subtitleLang, Modifier.fillMaxWidth().weight(1f))
            TextButton(onClick = { fullscreen = false }, content = VideoPlayerScreenSingletons.exitFullscreenLabel)
        }
        return
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            TextButton(onClick = onBack, content = VideoPlayerScreenSingletons.backButtonContent)
            IconButton(onClick = share, content = VideoPlayerScreenSingletons.shareIcon)
        }
        VideoDetailScreen(detail.toVideoMetadata(), detail.subtitleUrl, detail.subtitleLang)
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            detail.author?.let { Text(tr("player.author", "name" to it), style = MaterialTheme.typography.bodyMedium) }
            detail.license?.let { Text(tr("player.license", "license" to it), style = MaterialTheme.typography.bodySmall) }
            if (detail.subtitleLangs.isNotEmpty()) {
                Text(tr("player.subtitles", "langs" to detail.subtitleLangs.joinToString(", ")), style = MaterialTheme.typography.bodySmall)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = share, content = VideoPlayerScreenSingletons.shareLabel)
                OutlinedButton(onClick = { fullscreen = true }, content = VideoPlayerScreenSingletons.fullscreenLabel)
            }
            VideoInteractions(detail.id, detail.likes)
        }
    }
}
