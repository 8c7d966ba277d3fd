/*
 * A serializable navigation route that carries a flattened snapshot of one video, with text
 * already resolved for the current I18n locale. The from function builds it from VideoMetadata,
 * and toVideoMetadata rebuilds a partial VideoMetadata from it.
 */
package com.m11m.bezdetvid.ui

import androidx.navigation3.runtime.NavKey
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.model.VideoMetadata
import com.m11m.bezdetvid.model.subtitleProxyUrl
import kotlinx.serialization.Serializable

/** Detail view for one discovery video, used as a nav route. */
@Serializable
data class DiscoveryDetail(
    val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String,
    val videoUrl: String,
    val subtitleUrl: String? = null,
    val subtitleLang: String? = null,
    val author: String? = null,
    val license: String? = null,
    val subtitleLangs: List<String> = emptyList(),
    val likes: Int = 0,
) : NavKey {

    /**
     * Only the five core fields are passed on; subtitles, author, license and likes are dropped,
     * and the title and description are the localized ones chosen in from.
     */
    fun toVideoMetadata(): VideoMetadata = VideoMetadata(
        id = id,
        title = title,
        description = description,
        thumbnailUrl = thumbnailUrl,
        videoUrl = videoUrl,
    )

    companion object {
        /** Builds the detail target from a [VideoMetadata] for navigation. */
        fun from(video: VideoMetadata): DiscoveryDetail {
            // The locale is read once, so the title, description and subtitle all match, and the
            // route keeps that choice even if the locale changes later.
            val locale = I18n.locale
            val subtitle = video.subtitleFor(locale)
            // A null subtitle gives null subtitleUrl and subtitleLang, a null subtitle list gives
            // empty subtitleLangs, and null likes become 0.
            return DiscoveryDetail(
                id = video.id,
                title = video.localTitle(locale),
                description = video.localDescription(locale),
                thumbnailUrl = video.thumbnailUrl,
                videoUrl = video.videoUrl,
                subtitleUrl = subtitle?.let { subtitleProxyUrl(video.id, it.lang) },
                subtitleLang = subtitle?.lang,
                author = video.author,
                license = video.license,
                subtitleLangs = video.subtitles.orEmpty().map { it.lang },
                likes = video.likes ?: 0,
            )
        }
    }
}
