package com.m11m.bezdetvid

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.ui.applyLogin
import kotlinx.coroutines.runBlocking

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Waits until a node with [text] (or that content description) is shown, and returns it. */
fun AppRule.waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    val matcher = hasText(text, substring) or hasContentDescription(text, substring)
    waitUntil(15_000) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodes(matcher, useUnmergedTree = true).onFirst()
}

/** Clicks the first clickable node with [text] (or that content description). */
fun AppRule.tap(text: String, substring: Boolean = false) {
    val matcher = (hasText(text, substring) or hasContentDescription(text, substring)) and hasClickAction()
    waitUntil(15_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(matcher).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    waitForIdle()
}

fun AppRule.shows(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring) or hasContentDescription(text, substring), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()

/** Signs in through the API as the app's sign-in does. */
fun AppRule.signInAs(username: String, password: String) = runBlocking {
    applyLogin(activity, NetworkModule.apiService.login(com.m11m.bezdetvid.network.LoginRequest(username, password)))
}

/** Waits past the splash screen to the video library. */
fun AppRule.started() = waitFor("Ptačí zpěv v lese")

val api get() = NetworkModule.apiService

/** Opens a video's page from the library. */
fun AppRule.openVideo(title: String, author: String) {
    started()
    onNode(androidx.compose.ui.test.hasScrollToIndexAction()).performScrollToNode(hasText(title))
    tap(title)
    waitFor("Autor: $author")
}

/** Types into the [index]th text field on screen. */
fun AppRule.type(text: String, index: Int = 0) {
    onAllNodes(androidx.compose.ui.test.hasSetTextAction())[index].run {
        runCatching { performScrollTo() }
        performTextInput(text)
    }
    waitForIdle()
}

fun findView(view: android.view.View, type: Class<*>): android.view.View? = when {
    type.isInstance(view) -> view
    view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(view.getChildAt(it), type) }
    else -> null
}

/** The HTML that the WebView on screen was last given. */
fun AppRule.webViewData(): String? {
    val web = findView(activity.window.decorView, android.webkit.WebView::class.java) as android.webkit.WebView
    return org.robolectric.Shadows.shadowOf(web).lastLoadDataWithBaseURL?.data
}

/** Opens the drawer and picks [item]. */
fun AppRule.menu(item: String, open: String = "Otevřít menu") {
    tap(open)
    onAllNodes(hasText(item) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).onFirst().performClick()
    waitForIdle()
}

/** A plain HTTP call to the stub server, with its own token: what another device or the web admin does. */
fun http(method: String, path: String, json: String? = null, token: String? = null): String {
    val request = okhttp3.Request.Builder().url("http://127.0.0.1:8765/api/$path")
        .method(method, (json ?: "{}".takeIf { method != "GET" })?.toRequestBody("application/json".toMediaType()))
    token?.let { request.header("Authorization", "Bearer $it") }
    return okhttp3.OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
}

fun tokenOf(username: String, password: String): String =
    org.json.JSONObject(http("POST", "login", """{"username":"$username","password":"$password"}""")).getString("token")
