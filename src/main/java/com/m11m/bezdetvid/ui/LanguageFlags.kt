/*
 * Draws small country flags in a Compose Canvas from flat rectangles, lines and paths laid out on
 * a 30×20 unit grid, and lays out one tappable flag per entry of APP_LOCALES. LanguageFlags wraps
 * each Flag in a clickable box, and Flag hands its canvas to flag(code), which picks the shapes
 * for that code. Every drawing helper converts grid units to pixels through unitScale. The entry
 * whose code equals I18n.locale gets a pink ring and full opacity, and a tap passes that entry's
 * code to onChoose.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.m11m.bezdetvid.i18n.APP_LOCALES
import com.m11m.bezdetvid.i18n.I18n

/**
 * Flat country flags rendered natively in Canvas (no assets), on a 30×20 grid.
 *
 * [Flag] maps a locale code to the country flag drawn for it, e.g.
 * en→UK, de→DE, cs→CZ, da→DK, el→GR, bg→BG. Unknown codes draw nothing.
 */
private fun opaqueColor(hex: Long) = Color(hex or 0xFF000000L)
/**
 * The scale comes from the width alone, so the height must be two thirds of the width for the
 * 20-unit height to fit. On Flag's 24×16dp canvas one unit is 0.8dp.
 */
private fun DrawScope.unitScale() = size.width / 30f
/**
 * All arguments are grid units. For example, rect(8, 0, 5, 20) on a 24dp-wide canvas starts at
 * 6.4dp and is 4dp wide.
 */
private fun DrawScope.rect(x: Float, y: Float, w: Float, h: Float, color: Color) = drawRect(
    color,
    topLeft = Offset(x * unitScale(), y * unitScale()),
    size = Size(w * unitScale(), h * unitScale()),
)

/**
 * Colors are 0xRRGGBB Longs that opaqueColor makes fully opaque. Bands run from the top down, each
 * 20/n units tall, so three colors give bands of about 6.67 units.
 */
private fun DrawScope.horizontalStripes(vararg colors: Long) {
    colors.forEachIndexed { i, c -> rect(0f, 20f / colors.size * i, 30f, 20f / colors.size, opaqueColor(c)) }
}

private fun DrawScope.verticalStripes(vararg colors: Long) {
    // Columns run from left to right, each 30/n units wide, so three colors give columns of 10
    // units.
    colors.forEachIndexed { i, c -> rect(30f / colors.size * i, 0f, 30f / colors.size, 20f, opaqueColor(c)) }
}

/** Nordic cross: background, cross stripe, optional thinner inner cross. */
private fun DrawScope.nordic(bg: Long, cross: Long, inner: Long? = null) {
    rect(0f, 0f, 30f, 20f, opaqueColor(bg))
    // The vertical arm spans x 8–13 and sits toward the hoist rather than at the centre (15).
    rect(8f, 0f, 5f, 20f, opaqueColor(cross))
    // The horizontal arm spans y 7.5–12.5 and is centred on the 20-unit height.
    rect(0f, 7.5f, 30f, 5f, opaqueColor(cross))
    if (inner != null) {
        // The inner cross is half as thick and centred in the outer arm: 8 + (5 − 2.5)/2 = 9.25,
        // and likewise 7.5 + 1.25 = 8.75 for the horizontal arm.
        rect(9.25f, 0f, 2.5f, 20f, opaqueColor(inner))
        rect(0f, 8.75f, 30f, 2.5f, opaqueColor(inner))
    }
}

/** A simple heraldic shield silhouette for Croatia/Slovakia/Slovenia. */
private fun DrawScope.shield(x: Float, y: Float, fill: Long) {
    val s = unitScale()
    // The outline is 6 units wide with straight sides down to y+4.5. Two quadratic curves then
    // meet at the bottom point (x+3, y+8.5).
    val path = Path().apply {
        moveTo(x * s, y * s)
        lineTo((x + 6f) * s, y * s)
        lineTo((x + 6f) * s, (y + 4.5f) * s)
        quadraticTo((x + 6f) * s, (y + 7f) * s, (x + 3f) * s, (y + 8.5f) * s)
        quadraticTo(x * s, (y + 7f) * s, x * s, (y + 4.5f) * s)
        close()
    }
    drawPath(path, opaqueColor(fill))
}

private fun DrawScope.line(x1: Float, y1: Float, x2: Float, y2: Float, color: Color, width: Float) {
    val s = unitScale()
    // The stroke width is also given in grid units and is scaled like the coordinates.
    drawLine(color, Offset(x1 * s, y1 * s), Offset(x2 * s, y2 * s), strokeWidth = width * s)
}

/**
 * Shapes paint in call order, so later shapes cover earlier ones. A code with no branch draws
 * nothing, leaving only Flag's border.
 */
private fun DrawScope.flag(code: String) {
    when (code) {
        "bg" -> horizontalStripes(0xFFFFFF, 0x00966E, 0xD62612) // БЪЛГАРИЯ: flat look
        "cs" -> {
            horizontalStripes(0xFFFFFF, 0xD7141A)
            // Blue triangle to the hoist — the classic Czech flat flag.
            val s = unitScale()
            // The triangle's tip lands at grid (15, 10), the flag's centre. The unscaled
            // moveTo(0f, 0f) is correct only because zero times any scale is zero.
            val tri = Path().apply { moveTo(0f, 0f); lineTo(15f * s, 10f * s); lineTo(0f, 20f * s); close() }
            drawPath(tri, opaqueColor(0x11457E))
        }
        "da" -> nordic(0xC8102E, 0xFFFFFF)
        "de" -> horizontalStripes(0x000000, 0xDD0000, 0xFFCE00)
        "el" -> {
            // Nine blue/white bands with the canton cross.
            for (i in 0 until 9) rect(0f, 20f / 9f * i, 30f, 20f / 9f, if (i % 2 == 0) opaqueColor(0x0D5EAF) else Color.White)
            // 11.1 is about five bands of 20/9 (≈2.22) units, so the canton covers the top five
            // stripes.
            rect(0f, 0f, 11.1f, 11.1f, opaqueColor(0x0D5EAF))
            // The cross arms are one band thick (2.22) and sit two bands in (4.44), at the
            // canton's middle.
            rect(4.44f, 0f, 2.22f, 11.1f, Color.White)
            rect(0f, 4.44f, 11.1f, 2.22f, Color.White)
        }
        "en" -> {
            rect(0f, 0f, 30f, 20f, opaqueColor(0x012169))
            line(0f, 0f, 30f, 20f, Color.White, 4f)
            line(30f, 0f, 0f, 20f, Color.White, 4f)
            // The thin red diagonals go over the 4-unit white ones, so a white edge remains on
            // each side.
            line(0f, 0f, 30f, 20f, opaqueColor(0xC8102E), 1.5f)
            line(30f, 0f, 0f, 20f, opaqueColor(0xC8102E), 1.5f)
            rect(12f, 0f, 6f, 20f, Color.White)
            rect(0f, 7f, 30f, 6f, Color.White)
            // The red cross is centred in the 6-unit white cross: 12 + (6 − 3.5)/2 = 13.25 and 7 +
            // 1.25 = 8.25.
            rect(13.25f, 0f, 3.5f, 20f, opaqueColor(0xC8102E))
            rect(0f, 8.25f, 30f, 3.5f, opaqueColor(0xC8102E))
        }
        "es" -> { rect(0f, 0f, 30f, 20f, opaqueColor(0xAA151B)); rect(0f, 5f, 30f, 10f, opaqueColor(0xF1BF00)) }
        "et" -> horizontalStripes(0x0072CE, 0x000000, 0xFFFFFF) // Estonia
        "fi" -> nordic(0xFFFFFF, 0x002F6C)
        "fr" -> verticalStripes(0x002395, 0xFFFFFF, 0xED2939)
        "ga" -> verticalStripes(0x169B62, 0xFFFFFF, 0xFF883E) // Ireland
        "hr" -> {
            horizontalStripes(0xFF0000, 0xFFFFFF, 0x171796)
            // A shield 6 units wide placed at x = 12 is centred on x = 15.
            shield(12f, 5f, 0xFF0000)
            // The chequered field, miniature.
            rect(13.5f, 6.2f, 1.5f, 1.5f, Color.White)
            // The squares step by 1.5 units, making a small checkerboard inside the shield.
            rect(15f, 7.7f, 1.5f, 1.5f, Color.White)
            rect(13.5f, 9.2f, 1.5f, 1.5f, Color.White)
        }
        "hu" -> horizontalStripes(0xCD2A3E, 0xFFFFFF, 0x436F4D) // flat Hungarian set
        "it" -> verticalStripes(0x009246, 0xFFFFFF, 0xCE2B37)
        "lt" -> horizontalStripes(0xFDB913, 0x006A44, 0xC1272D)
        "lv" -> { rect(0f, 0f, 30f, 20f, opaqueColor(0x9E3039)); rect(0f, 8f, 30f, 4f, Color.White) }
        "mt" -> {
            verticalStripes(0xFFFFFF, 0xCF142B)
            // The two grey bars form a cross; both are centred on grid (4.5, 4.5).
            rect(3.5f, 2f, 2f, 5f, opaqueColor(0xA0A0A0)); rect(2f, 3.5f, 5f, 2f, opaqueColor(0xA0A0A0))
        }
        "nb" -> nordic(0xBA0C2F, 0xFFFFFF, 0x00205B)
        "nl" -> horizontalStripes(0xAE1C28, 0xFFFFFF, 0x21468B)
        "pl" -> horizontalStripes(0xFFFFFF, 0xDC143C)
        "pt" -> { rect(0f, 0f, 30f, 20f, opaqueColor(0xDA291C)); rect(0f, 0f, 12f, 20f, opaqueColor(0x046A38)); drawCircle(opaqueColor(0xFFE900), 4f * unitScale(), Offset(12f * unitScale(), 10f * unitScale())) }
        "ro" -> verticalStripes(0x002B7F, 0xFCD116, 0xCE1126)
        "sk" -> {
            horizontalStripes(0xFFFFFF, 0x0B4EA2, 0xEE1C25)
            shield(6f, 4.5f, 0xEE1C25)
            // The shield spans x 6–12, so the vertical bar at x = 9 is its centre line. The two
            // crossbars are centred on the same x.
            line(9f, 6.2f, 9f, 12.5f, Color.White, 0.9f); line(7.6f, 8f, 10.4f, 8f, Color.White, 0.9f); line(7.2f, 9.8f, 10.8f, 9.8f, Color.White, 0.9f)
        }
        "sl" -> { horizontalStripes(0xFFFFFF, 0x005CE5, 0xED1C24); shield(6f, 3.5f, 0x005CE5) }
        "sv" -> nordic(0x006AA7, 0xFECC00)
        "uk" -> horizontalStripes(0x0057B7, 0xFFD700) // Ukraine
    }
}

/**
 * 24×16dp matches the 3:2 grid. The faint border is drawn inside the clipped rounded shape.
 */
@Composable
fun Flag(code: String, modifier: Modifier = Modifier) {
    Canvas(
        modifier = modifier
            .size(width = 24.dp, height = 16.dp)
            .clip(RoundedCornerShape(2.dp))
            .border(0.5.dp, Color(0x1A000000), RoundedCornerShape(2.dp)),
    ) { flag(code) }
}

@Composable
fun LanguageFlags(onChoose: (String) -> Unit, modifier: Modifier = Modifier) {
    // The row wraps to new lines when the width runs out, centring each line with 6dp gaps in both
    // directions.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // If no code equals I18n.locale, no entry is highlighted. Entries that share a code are
        // all highlighted.
        APP_LOCALES.forEach { locale ->
            val selected = I18n.locale == locale.code
            // The clip comes before the border, so the ring follows the rounded corners. The
            // clickable comes before the padding, so the 3dp padding is part of the tap area.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .then(if (selected) Modifier.border(2.dp, Color(0xFFEC4899), RoundedCornerShape(4.dp)) else Modifier)
                    .clickable { onChoose(locale.code) }
                    .padding(3.dp)
                    .alpha(if (selected) 1f else 0.8f)
                    .semantics(mergeDescendants = false) { contentDescription = locale.name },
                contentAlignment = Alignment.TopStart,
            ) {
                // Any locale code missing from flag's branches gives a blank flag, but the box
                // stays clickable and keeps its content description.
                Flag(locale.code)
            }
        }
    }
}
