/*
 * Builds the app's root: a Material theme taken from the web admin's settings where they are set,
 * falling back piece by piece to stock light or dark colours and default shapes.
 */
package com.m11m.bezdetvid

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.m11m.bezdetvid.ui.AdaptiveNavScreen
import com.m11m.bezdetvid.ui.theme.WebTheme

/** The web admin's theme when it is known, else Material defaults, around the app's screens. */
@Composable
fun App() {
    // The web theme's own dark flag wins; the system setting decides only when the web theme gives
    // none.
    val dark = WebTheme.isDark() ?: isSystemInDarkTheme()
    MaterialTheme(
        colorScheme = WebTheme.colorScheme() ?: if (dark) darkColorScheme() else lightColorScheme(),
        shapes = WebTheme.shapes() ?: Shapes(),
    ) {
        Surface(Modifier.fillMaxSize().safeDrawingPadding()) { AdaptiveNavScreen() }
    }
}
