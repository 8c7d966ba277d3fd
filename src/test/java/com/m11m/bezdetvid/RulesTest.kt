/*
 * Checks the parts the screens rely on without launching an activity: I18n texts and fallbacks,
 * that every text key in the sources exists in each locale file, JSON parsing, error codes, SSO
 * callback errors, theme parsing, the game host rule and the subtitle URL. Most tests call the
 * app's objects directly with the application context. Suspending calls run inside runBlocking,
 * and the course test also goes through the local server after signing in.
 */
package com.m11m.bezdetvid

import android.content.Context
import android.icu.text.PluralRules
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.data.SsoLogin
import com.m11m.bezdetvid.i18n.APP_LOCALES
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.model.SubtitleTrack
import com.m11m.bezdetvid.model.VideoMetadata
import com.m11m.bezdetvid.model.VideoText
import com.m11m.bezdetvid.model.subtitleProxyUrl
import com.m11m.bezdetvid.network.LessonScore
import com.m11m.bezdetvid.network.LoginRequest
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.ui.DiscoveryDetail
import com.m11m.bezdetvid.ui.GameWebViewClient
import com.m11m.bezdetvid.ui.applyLogin
import com.m11m.bezdetvid.ui.theme.WebTheme
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import retrofit2.Response

/** The rules the jobs rest on: texts, parsing, errors, theme, SSO callbacks, the game's host, subtitles. */
@RunWith(AndroidJUnit4::class)
class RulesTest {
    /**
     * The application context from Robolectric; no activity is started in this class.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun textsTakePluralFormsAndFallBackToCzechThenTheKey() {
        I18n.select(context, "cs")
        // Czech takes three forms here: one for 1, few for 3 and many for 5.
        assertEquals("1 lajk", I18n.t("player.likes", "count" to 1))
        assertEquals("3 lajky", I18n.t("player.likes", "count" to 3))
        assertEquals("5 lajků", I18n.t("player.likes", "count" to 5))
        I18n.select(context, "pl")
        // In Polish, 22 falls under the few category.
        assertEquals("22 polubienia", I18n.t("player.likes", "count" to 22))
        I18n.select(context, "no")
        // The code no is mapped to nb.
        assertEquals("nb", I18n.locale)
        I18n.select(context, "xx")
        // An unknown language falls back to cs.
        assertEquals("cs", I18n.locale)
        // A missing key gives back the key itself.
        assertEquals("no.such.key", I18n.t("no.such.key"))
        // An unknown error code gives the generic error text.
        assertEquals(I18n.t("errors.generic"), trError("no_such_code"))
    }

    /**
     * Collects dotted key paths from nested JSON. An object that has an "other" key is a plural
     * text and counts as one key. For example, {"player":{"likes":{"one":…,"other":…}}} gives
     * player.likes and not its categories.
     */
    private fun flatten(o: JSONObject, prefix: String = ""): Set<String> = o.keys().asSequence().flatMap { k ->
        val v = o.get(k)
        if (v is JSONObject && !v.has("other")) flatten(v, "$prefix$k.") else setOf("$prefix$k")
    }.toSet()

    @Test
    fun everyKeyTheCodeUsesHasATextInEveryLanguage() {
        // cs.json sets which sections exist; the relative paths assume the tests run from the
        // module's directory.
        val cs = flatten(JSONObject(File("src/main/assets/cs.json").readText()))
        val sections = cs.map { it.substringBefore('.') }.toSet()
        val code = File("src/main/java").walk().filter { it.extension == "kt" }.joinToString("\n") { it.readText() }
        // Matches string literals such as "player.likes": letters, a dot, then letters,
        // underscores and dots. Only literals whose first part is a known section are kept, and
        // those ending in .example are dropped, so a host such as "games.example" is not taken as
        // a key.
        val used = Regex("\"([a-zA-Z]+\\.[a-zA-Z_.]+)\"").findAll(code).map { it.groupValues[1] }
            .filter { it.substringBefore('.') in sections && !it.endsWith(".example") }.toMutableSet()
        // Each trError("code") call in the sources needs errors.code.
        used += Regex("trError\\(\"(\\w+)\"").findAll(code).map { "errors." + it.groupValues[1] }
        // Codes that the app gives, and every code that the server can give.
        used += listOf("generic", "network", "access_denied", "parent_approval_pending", "parent_denied",
            "account_not_allowed", "service_blocked").map { "errors.$it" }
        // Each fail(status, 'code') call in the server script adds errors.code.
        used += Regex("fail\\(\\d+, '(\\w+)'\\)").findAll(File("stubs/server.js").readText()).map { "errors." + it.groupValues[1] }
        // These keys are built from parts in code, so the literal search cannot find them.
        used += listOf("inappropriate", "violence", "scary", "spam", "misleading").map { "report.reasons.$it" }
        used += listOf("teacher", "parent", "child").map { "demo.role.$it" }
        // Fails if the searches match almost nothing, instead of passing on an empty set.
        assertTrue(used.size > 100)
        for (locale in APP_LOCALES) {
            val json = JSONObject(File("src/main/assets/${locale.code}.json").readText())
            // The missing keys are the set difference; the locale code is the message, so a
            // failure names the language.
            assertEquals(locale.code, emptySet<String>(), used - flatten(json))
            // Each plural text gives every category that the language's rules can select.
            val categories = PluralRules.forLocale(Locale.forLanguageTag(locale.code)).keywords
            for (key in listOf("kidsLogin.tapPictures", "player.likes", "courses.lessons", "courses.minutes")) {
                val forms = json.getJSONObject(key.substringBefore('.')).getJSONObject(key.substringAfter('.'))
                // The categories must match exactly, so an extra category fails as well as a
                // missing one.
                assertEquals("${locale.code} $key", categories, forms.keys().asSequence().toSet())
            }
        }
    }

    @Test
    fun courseWithLessonsQuizAndProgressParses() = runBlocking {
        // Session has to be initialised before applyLogin stores the signed-in user.
        Session.init(context)
        applyLogin(context, NetworkModule.apiService.login(LoginRequest("parent", "parent123")))
        // Marks the second lesson done first, so the course's progress has an entry to parse.
        NetworkModule.apiService.lessonDone("bezpecne-online", "cizi-lide", LessonScore(2, 2))
        val course = NetworkModule.apiService.course("bezpecne-online", "cs")
        assertEquals(listOf("hesla", "cizi-lide"), course.lessons.map { it.id })
        assertEquals(2, course.lessons[1].quiz.size)
        assertEquals("Proč heslo", course.lessons[0].sections[0].heading)
        assertEquals(LessonScore(2, 2), course.progress["cizi-lide"])
    }

    @Test
    fun loginRequestCarriesUsernameAndPassword() {
        // The reflective Kotlin adapter names the JSON fields after the properties.
        val json = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(LoginRequest::class.java)
            .toJson(LoginRequest("ema", "tajne"))
        assertEquals("""{"username":"ema","password":"tajne"}""", json)
    }

    @Test
    fun errorCodeIsTheDetailElseGenericElseNetwork() {
        // Builds a 400 HttpException whose error body is the given text.
        fun http(body: String) = HttpException(Response.error<Unit>(400, body.toResponseBody()))
        assertEquals("empty_comment", NetworkModule.errorCode(http("""{"detail":"empty_comment"}""")))
        // A body without detail gives generic.
        assertEquals("generic", NetworkModule.errorCode(http("")))
        // An IOException gives network.
        assertEquals("network", NetworkModule.errorCode(IOException()))
    }

    @Test
    fun ssoCallbackErrorsShowTheirOwnMessages() = runBlocking {
        I18n.select(context, "cs")
        val base = "https://app.example/sso/callback?error="
        // access_denied with a known description shows that description's message.
        SsoLogin.complete(context, Uri.parse(base + "access_denied&error_description=parent_denied"))
        assertEquals(trError("parent_denied"), SsoLogin.error)
        // An unknown description falls back to access_denied.
        SsoLogin.complete(context, Uri.parse(base + "access_denied&error_description=whatever"))
        assertEquals(trError("access_denied"), SsoLogin.error)
        // Any other error shows sso_failed.
        SsoLogin.complete(context, Uri.parse(base + "server_error"))
        assertEquals(trError("sso_failed"), SsoLogin.error)
        // A callback with code and state but no error is refused here as invalid_state.
        SsoLogin.complete(context, Uri.parse("https://app.example/sso/callback?code=c&state=s"))
        assertEquals(trError("invalid_state"), SsoLogin.error)
        // The same path on another host is not taken as a callback.
        assertFalse(SsoLogin.isCallback(Uri.parse("https://evil.example/sso/callback")))
    }

    @Test
    fun themeReadsShortHexRgbaAndRemRadiusFromItsCache() {
        // Writes the theme cache directly; commit is synchronous, so init reads it.
        context.getSharedPreferences("bdv_theme", 0).edit().putString("variables",
            """{"bgMain":"#fff","textMain":"rgba(0, 0, 0, 0.5)","primary":"#11223380","radius":"0.5rem"}""").commit()
        WebTheme.init(context)
        val scheme = WebTheme.colorScheme()!!
        // Short hex #fff expands to white.
        assertEquals(Color.White, scheme.background)
        assertEquals(Color(0f, 0f, 0f, 0.5f), scheme.onBackground)
        // Eight-digit hex puts alpha last: #11223380 becomes ARGB 0x80112233.
        assertEquals(Color(0x80112233), scheme.primary)
        // 0.5rem becomes 8dp, so one rem counts as 16dp.
        assertEquals(RoundedCornerShape(8.dp), WebTheme.shapes()!!.medium)
    }

    @Test
    fun gameViewStaysOnItsHostOverHttps() {
        val client = GameWebViewClient("games.example")
        // A true result from shouldOverrideUrlLoading means the WebView does not load the URL
        // itself.
        fun blocked(url: String) = client.shouldOverrideUrlLoading(WebView(context), object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertFalse(blocked("https://games.example/pexeso/"))
        // The same host over plain http is blocked.
        assertTrue(blocked("http://games.example/pexeso/"))
        // A subdomain is blocked, so the host must match exactly.
        assertTrue(blocked("https://ads.games.example/"))
    }

    @Test
    fun videoOpensInTheUiLanguageWithItsSubtitle() {
        I18n.select(context, "en")
        // The space and plus in the id test the encoding of the subtitle path; the blank English
        // description tests trimming.
        val video = VideoMetadata(
            id = "a b+c", title = "Myš", thumbnailUrl = "t", videoUrl = "v",
            translations = mapOf("en" to VideoText("Mouse", " ")),
            subtitles = listOf(SubtitleTrack("cs"), SubtitleTrack("en")),
        )
        val detail = DiscoveryDetail.from(video)
        assertEquals("Mouse", detail.title)
        // The blank description becomes empty.
        assertEquals("", detail.description)
        // With the UI in English, the en track is chosen; the space becomes %20 and the plus %2B.
        assertEquals("https://subtitles.example/api/subtitles/a%20b%2Bc/en.vtt", detail.subtitleUrl)
        assertEquals(subtitleProxyUrl("a b+c", "en"), detail.subtitleUrl)
    }
}
