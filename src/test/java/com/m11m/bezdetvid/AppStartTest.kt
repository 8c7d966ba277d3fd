/*
 * Launches MainActivity, checks that the library and the fetched theme arrive, then prints every
 * text on screen. When the screenshot system property is set, it also saves a PNG of the screen to
 * that path.
 */
package com.m11m.bezdetvid

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.graphics.Bitmap
import com.m11m.bezdetvid.ui.theme.WebTheme
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The start command: MainActivity against the stub server, past the splash. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheVideoLibrary() {
        rule.waitFor("BezDětVid")
        rule.started()
        assertTrue(rule.shows("O statečné myšce"))
        assertTrue(rule.shows("Videa"))
        // The active theme was fetched and cached for the next start.
        rule.waitUntil(5_000) { WebTheme.variables["mode"] == "light" }
        // Walks the unmerged semantics tree level by level: each step takes all children of the
        // previous level, and ifEmpty(null) ends the sequence at the first empty level.
        val texts = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }.toList()
        }
        println("Texts on screen:\n" + texts.joinToString("\n"))
        // Writes a file only when the screenshot property is set; PNG ignores the quality value of
        // 100.
        System.getProperty("screenshot")?.let { path ->
            File(path).outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $path")
        }
    }
}
