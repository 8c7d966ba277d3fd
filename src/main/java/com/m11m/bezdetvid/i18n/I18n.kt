package com.m11m.bezdetvid.i18n

import android.content.Context
import android.icu.text.PluralRules
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject
import java.util.Locale

/** A UI language: its code and its name in that language. */
data class AppLocale(val code: String, val name: String)

val APP_LOCALES = listOf(
    AppLocale("cs", "Čeština"), AppLocale("sk", "Slovenčina"), AppLocale("pl", "Polski"),
    AppLocale("de", "Deutsch"), AppLocale("en", "English"), AppLocale("fr", "Français"),
    AppLocale("it", "Italiano"), AppLocale("es", "Español"), AppLocale("pt", "Português"),
    AppLocale("hu", "Magyar"), AppLocale("nb", "Norsk"), AppLocale("da", "Dansk"),
    AppLocale("nl", "Nederlands"), AppLocale("sv", "Svenska"), AppLocale("fi", "Suomi"),
    AppLocale("et", "Eesti"), AppLocale("lv", "Latviešu"), AppLocale("lt", "Lietuvių"),
    AppLocale("sl", "Slovenščina"), AppLocale("hr", "Hrvatski"), AppLocale("ro", "Română"),
    AppLocale("bg", "Български"), AppLocale("el", "Ελληνικά"), AppLocale("mt", "Malti"),
    AppLocale("ga", "Gaeilge"), AppLocale("uk", "Українська"),
)

object I18n {
    private val localeState = mutableStateOf("cs")

    /** Currently active locale code. Reading it inside a composable subscribes that
     *  composable, so it re-renders when the language changes. */
    val locale: String get() = localeState.value

    private var messages: Map<String, Any> = emptyMap()
    private var fallback: Map<String, Any> = emptyMap()
    private var plural: PluralRules = PluralRules.forLocale(Locale.forLanguageTag("cs"))

    fun select(context: Context, wanted: String?) {
        var c = wanted?.lowercase() ?: "cs"
        // Only "nb" is in APP_LOCALES, so the other Norwegian codes are mapped to it instead of
        // falling through to Czech.
        if (c == "no" || c == "nn") c = "nb"
        if (APP_LOCALES.none { it.code == c }) c = "cs"
        // Czech is loaded once and kept as the fallback for every locale; if cs.json fails to
        // load, the map stays empty and the next select tries again.
        if (fallback.isEmpty()) fallback = load(context, "cs")
        // For Czech, the fallback map is reused so the file isn't read twice.
        messages = if (c == "cs") fallback else load(context, c)
        plural = PluralRules.forLocale(Locale.forLanguageTag(c))
        // The state is set last so recomposed readers already see the new messages and plural
        // rules.
        localeState.value = c
    }

    // A missing asset or bad JSON yields an empty map; t then falls back to Czech or to the key
    // itself.
    private fun load(context: Context, code: String): Map<String, Any> = try {
        val text = context.assets.open("$code.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
        flatten(JSONObject(text), "")
    } catch (e: Exception) {
        emptyMap()
    }

    /** Keeps only dotted leaf keys. Plural messages (objects containing an "other" key)
     *  are stored as maps keyed by category so t(..., count=n) picks the right form. */
    private fun flatten(obj: JSONObject, prefix: String): Map<String, Any> {
        val out = HashMap<String, Any>()
        for (k in obj.keys()) {
            val v = obj.get(k)
            if (v is JSONObject) {
                if (v.has("other")) {
                    val forms = LinkedHashMap<String, Any>()
                    for (fk in v.keys()) forms[fk] = v.getString(fk)
                    out[prefix + k] = forms
                } else {
                    // Nested keys are joined with dots, e.g. {"errors":{"generic":…}} becomes
                    // "errors.generic".
                    out.putAll(flatten(v, "$prefix$k."))
                }
            } else {
                out[prefix + k] = v.toString()
            }
        }
        return out
    }

    fun t(key: String, vararg args: Pair<String, Any?>): String {
        // Lookup order is the active locale, then Czech, then the bare key.
        var raw: Any = messages[key] ?: fallback[key] ?: return key
        if (raw is Map<*, *>) {
            // A missing or non-numeric count is treated as 0, so the form chosen is the one for
            // zero.
            val count = (args.firstOrNull { it.first == "count" }?.second as? Number)?.toDouble() ?: 0.0
            @Suppress("UNCHECKED_CAST")
            val forms = raw as Map<String, Any>
            val cat = plural.select(count)
            // A missing category falls back to "other", then to the key.
            raw = forms[cat] ?: forms["other"] ?: key
        }
        var s = raw.toString()
        for ((name, value) in args) s = s.replace("{$name}", value.toString())
        return s
    }
}

/** Global shorthand. Because it reads the observable locale state, calling it from a
 *  composable makes that composable track the language automatically. */
fun tr(key: String, vararg args: Pair<String, Any?>): String {
    I18n.locale // subscribe — recompose on locale change
    return I18n.t(key, *args)
}

/**
 * Human message for an error code.
 * Returns [tr]("errors.$code"), falling back to the generic message when the code is
 * missing or unknown. [tr] is keyed on [I18n.locale], so UI using this recomposes on
 * a language change.
 */
fun trError(code: String?): String {
    val key = "errors.${code ?: "generic"}"
    val msg = tr(key)
    // This relies on t returning the key unchanged when no message exists.
    return if (msg == key) tr("errors.generic") else msg
}
