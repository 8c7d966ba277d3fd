package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.i18n.tr

// Shared composable content for the games and courses screens
internal object `ComposableSingletons$GamesCoursesScreensKt` {

				/**
				 * These contents take no parameters, so each is one fixed lambda reused wherever
				 * it is placed.
				 */
				internal val `lambda$1953728361`: @Composable RowScope.() -> Unit = {
								Text(
												text = tr("games.loginToPlay"),
												fontWeight = FontWeight.Bold
								)
				}

				/**
				 * Games and courses keep separate spinner items even though their content is
				 * identical.
				 */
				internal val `lambda$-111494455`: @Composable LazyItemScope.() -> Unit = {
								CircularProgressIndicator()
				}

				internal val `lambda$201137472`: @Composable LazyItemScope.() -> Unit = {
								Text(
												text = tr("games.empty"),
												fontWeight = FontWeight.Bold
								)
				}

				/**
				 * The emoji stays outside the tr key, so translations supply only the word and
				 * every language shows the same icon.
				 */
				internal val `lambda$-388079649`: @Composable RowScope.() -> Unit = {
								Text(
												text = "▶️ ${tr("games.play")}",
												fontSize = 20.sp
								)
				}

				internal val `lambda$-1296124400`: @Composable RowScope.() -> Unit = {
								Text(
												text = "⬅️ ${tr("games.back")}"
								)
				}

				internal val `lambda$2030608310`: @Composable LazyItemScope.() -> Unit = {
								Text(
												text = tr("courses.intro"),
												style = MaterialTheme.typography.bodyLarge
								)
								if (Session.user == null) {
												// Shown only while Session.user is null; the intro
												// above always shows, so a signed-in user sees only
												// the intro.
												Text(
																text = tr("courses.loginToSave"),
																style = MaterialTheme.typography.bodySmall
												)
								}
				}

				internal val `lambda$-815783685`: @Composable LazyItemScope.() -> Unit = {
								CircularProgressIndicator()
				}

				internal val `lambda$-1984301153`: @Composable LazyItemScope.() -> Unit = {
								Text(
												text = "📞 ${tr("courses.help")}",
												fontWeight = FontWeight.Bold,
												style = MaterialTheme.typography.bodySmall
								)
				}

				internal val `lambda$1809444591`: @Composable RowScope.() -> Unit = {
								Text(
												text = "⬅️ ${tr("courses.back")}"
								)
				}

				internal val `lambda$-1767184128`: @Composable RowScope.() -> Unit = {
								Text(
												text = tr("courses.check")
								)
				}

				internal val `lambda$236769903`: @Composable RowScope.() -> Unit = {
								Text(
												text = tr("courses.retry")
								)
				}

				/**
				 * Here the arrow follows the translated text, unlike the back labels, which put it
				 * first.
				 */
				internal val `lambda$1727354862`: @Composable RowScope.() -> Unit = {
								Text(
												text = "${tr("courses.next")} ➡️"
								)
				}
}
