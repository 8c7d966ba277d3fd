/*
 * Loads a map of named style variables, first from a private SharedPreferences JSON cache and then
 * from the backend, and turns it into a Material3 ColorScheme and Shapes. init and refresh both
 * write the same Compose state, so composables that call colorScheme() or shapes() recompose when
 * it changes. Calling init before the first composition lets the cached theme show without waiting
 * for the network. Colors are parsed from hex or rgb()/rgba() strings, and missing optional colors
 * fall back to related ones.
 */
package com.m11m.bezdetvid.ui.theme

import android.content.Context
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import com.m11m.bezdetvid.network.NetworkModule
import org.json.JSONObject

/**
 * Подхватывает активную тему веб-админки и
 * применяет её к палитре Compose Material3, чтобы приложение визуально совпадало с веб-версией.
 *
 * Значения цветов хранятся строками из бека (hex `#0f172a` или `rgba()`),
 * парсятся в Compose [Color].
 */
object WebTheme {

    /**
     * The whole variable map is stored as one JSON string under KEY in this preferences file.
     */
    private const val PREFS = "bdv_theme"
    private const val KEY = "variables"

    /**
     * Реактивно — все экраны, читающие [colorScheme], автоматически перекомпонуются
     * когда [refresh] обновит значение.
     */
    private val variablesState = mutableStateOf<Map<String, String>>(emptyMap())
    /**
     * Reads go through the state object, so reads during composition are tracked.
     */
    val variables: Map<String, String> get() = variablesState.value

    /** Быстро читает кэш из SharedPreferences. */
    fun init(context: Context) {
        // If nothing is cached, init returns and the current state stays unchanged.
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, null) ?: return
        // Malformed JSON yields an empty map instead of throwing.
        variablesState.value = runCatching {
            val json = JSONObject(raw)
            // optString turns non-string JSON values into text, so the number 8 becomes "8".
            json.keys().asSequence().associateWith { json.optString(it) }
        }.getOrDefault(emptyMap())
    }

    /** Тянет активную тему с бека и сохраняет. При ошибке сети оставляет текущие значения. */
    suspend fun refresh(context: Context) {
        // Any exception or a null response leaves both the state and the cache as they are.
        val resp = runCatching { NetworkModule.apiService.activeTheme() }.getOrNull() ?: return
        // Null values become empty strings, which later fail to parse and count as absent.
        val vars = resp.variables.mapValues { it.value?.toString().orEmpty() }
        // An empty reply never wipes the current theme, and an identical map skips both
        // recomposition and the disk write.
        if (vars.isEmpty() || vars == variables) return
        variablesState.value = vars
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, JSONObject(vars).toString())
            .apply()
    }

    /**
     * A value that cannot be parsed is treated the same as a missing one.
     */
    private fun colorOf(name: String): Color? = variables[name]?.trim()?.let { parseColor(it) }

    /** `true` = тёмная тема, `false` = светлая, `null` = неизвестно (используем авто). */
    fun isDark(): Boolean? = variables["mode"]?.let { it == "dark" }

    /** ColorScheme M3 из переменных — null, если нет bgMain, textMain или primary. */
    fun colorScheme(): ColorScheme? {
        val bgMain = colorOf("bgMain") ?: return null
        val bgCard = colorOf("bgCard") ?: bgMain
        val textMain = colorOf("textMain") ?: return null
        val textMuted = colorOf("textMuted") ?: textMain
        val primary = colorOf("primary") ?: return null
        val secondary = colorOf("secondary") ?: primary
        val accent = colorOf("accent") ?: secondary
        val border = colorOf("borderColor") ?: textMuted
        val navBg = colorOf("headerBg") ?: bgCard
        val navText = colorOf("headerText") ?: textMain
        // An explicit mode wins; otherwise a dark background such as #0f172a, whose luminance is
        // well under 0.5, selects the dark base.
        val dark = isDark() ?: (bgMain.luminance() < 0.5f)

        // The base scheme supplies every role not overridden below, such as the error colors.
        val base = if (dark) darkColorScheme() else lightColorScheme()
        return base.copy(
            primary = primary,
            onPrimary = contrast(primary),
            primaryContainer = navBg,
            onPrimaryContainer = navText,
            inversePrimary = primary,
            secondary = secondary,
            onSecondary = contrast(secondary),
            secondaryContainer = lerp(bgCard, secondary, 0.25f),
            onSecondaryContainer = textMain,
            tertiary = accent,
            onTertiary = contrast(accent),
            tertiaryContainer = lerp(bgCard, accent, 0.25f),
            onTertiaryContainer = textMain,
            background = bgMain,
            onBackground = textMain,
            surface = bgMain,
            onSurface = textMain,
            surfaceVariant = bgCard,
            onSurfaceVariant = textMuted,
            inverseSurface = textMain,
            inverseOnSurface = bgMain,
            outline = border,
            outlineVariant = border,
            surfaceContainerLowest = bgMain,
            surfaceContainerLow = bgCard,
            surfaceContainer = bgCard,
            surfaceContainerHigh = bgCard,
            surfaceContainerHighest = lerp(bgCard, textMain, 0.08f),
        )
    }

    /** Emits rounded corners using the web-admin `radius` variable (e.g. "0.5rem") when present. */
    fun shapes(): Shapes? {
        val radius = variables["radius"]?.trim() ?: return null
        // Tries px first, then rem at 16 per rem: "0.5rem" fails the px parse and becomes 8. A
        // bare number is read as px.
        val dp = radius.removeSuffix("px").toFloatOrNull()
            ?: radius.removeSuffix("rem").toFloatOrNull()?.let { it * 16f }
            ?: return null
        // With 8, the shapes get corners of 4, 6, 8, 8 and 12 dp.
        val clamped = dp.coerceIn(0f, 32f)
        return Shapes(
            extraSmall = RoundedCornerShape(Dp(clamped / 2f)),
            small = RoundedCornerShape(Dp(clamped * 0.75f)),
            medium = RoundedCornerShape(Dp(clamped)),
            large = RoundedCornerShape(Dp(clamped)),
            extraLarge = RoundedCornerShape(Dp(clamped * 1.5f)),
        )
    }

    /**
     * Picks near-black text on light colors and white on dark ones.
     */
    private fun contrast(c: Color): Color =
        if (c.luminance() > 0.5f) Color(0xFF111111) else Color.White

    private fun parseColor(s: String): Color? {
        // hex: #RGB, #RRGGBB, #RRGGBBAA
        if (s.startsWith("#")) {
            // Three digits are doubled, so "abc" becomes "aabbcc".
            val hex = s.drop(1).let { if (it.length == 3) it.map { c -> "$c$c" }.joinToString("") else it }
            val v = hex.toLongOrNull(16) ?: return null
            return when (hex.length) {
                // Six digits get full opacity added in the top byte.
                6 -> Color(0xFF000000 or v)
                // Moves the trailing alpha byte to the front, so #11223380 becomes 0x80112233.
                8 -> Color(((v and 0xFF) shl 24) or (v shr 8))
                else -> null
            }
        }
        // rgb(r, g, b) / rgba(r, g, b, a)
        val m = Regex("""rgba?\(\s*([\d.]+)\s*,\s*([\d.]+)\s*,\s*([\d.]+)\s*(?:,\s*([\d.]+))?\s*\)""")
            .find(s) ?: return null
        val (r, g, b) = m.destructured
        // A missing fourth group is an empty string, which gives full opacity; alpha is read as a
        // 0–1 fraction.
        val a = m.groupValues[4].toFloatOrNull() ?: 1f
        return Color(r.toFloat() / 255f, g.toFloat() / 255f, b.toFloat() / 255f, a)
    }
}
