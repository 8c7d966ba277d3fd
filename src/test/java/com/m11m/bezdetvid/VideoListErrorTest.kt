/*
 * Tests ContentDiscoveryViewModel and VideoListScreen in a bare ComponentActivity instead of
 * MainActivity. The first test loads favourites while signed out, signs in through the API and
 * taps Retry. The second swaps NetworkModule's lazily created apiService for a reflection proxy,
 * then switches the view model from favourites to the library before the favourites answer
 * arrives. It restores the real service at the end.
 */
package com.m11m.bezdetvid

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.network.ApiService
import com.m11m.bezdetvid.network.LoginRequest
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.ui.VideoListScreen
import com.m11m.bezdetvid.ui.applyLogin
import com.m11m.bezdetvid.ui.viewmodel.ContentDiscoveryViewModel
import com.m11m.bezdetvid.ui.viewmodel.DiscoveryUiState
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The video list's error path: a failed load shows the translated error, and Retry loads again; a late answer for a list left meanwhile is dropped. */
@RunWith(AndroidJUnit4::class)
class VideoListErrorTest {
    /**
     * A bare activity, so the screen is composed alone with setContent.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsAgain() {
        // Without MainActivity, the test has to set up Session and the language itself.
        Session.init(rule.activity)
        I18n.select(rule.activity, "cs")
        // Asks for a user's favourites while signed out, which ends in the sign-in-first error.
        rule.setContent { VideoListScreen(onVideoClick = {}, favoritesOf = "parent", onMenu = {}) }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Nejdřív se přihlas.")).fetchSemanticsNodes().isNotEmpty() }
        // Signing in does not reload the list; only Retry does.
        runBlocking { applyLogin(rule.activity, api.login(LoginRequest("parent", "parent123"))) }
        rule.onAllNodes(hasText("Zkusit znovu") and hasClickAction())[0].performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Nejdřív se přihlas.")).fetchSemanticsNodes().isEmpty() }
        // The error and its Retry button are both gone after the new load.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Zkusit znovu") and hasClickAction()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aFavouritesAnswerThatComesAfterSwitchingToTheLibraryIsDropped() {
        Session.init(rule.activity)
        // The real service is kept so it can be put back.
        val real = api
        // Reads the Lazy behind apiService by reflection; api was read just before, so the Lazy
        // already holds the service.
        val lazy = NetworkModule::class.java.getDeclaredField("apiService\$delegate").apply { isAccessible = true }.get(null)
        // Overwriting _value makes every later read of api return the proxy.
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val vm = ContentDiscoveryViewModel()
        val late = AtomicBoolean(false)
        // The favourites answer is held back until the library's answer is shown.
        value.set(lazy, java.lang.reflect.Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, m, args ->
            @Suppress("UNCHECKED_CAST") val cont = args.last() as Continuation<Any?>
            // Each suspend method gets its continuation as the last argument; the proxy calls the
            // real service with the other arguments and the original continuation, except for
            // favorites. For favorites, a wrapper starts a thread when the answer comes, waits
            // until the state is Success, resumes the original continuation through its dispatcher
            // and then sets late.
            m.invoke(real, *args.dropLast(1).toTypedArray(), if (m.name != "favorites") cont else Continuation<Any?>(cont.context) { r ->
                thread { while (vm.uiState.value !is DiscoveryUiState.Success) Thread.sleep(20); cont.intercepted().resumeWith(r); late.set(true) }
            })
        })
        try {
            vm.load("parent")
            // The library load is asked for second, but its answer is shown first.
            vm.load(null)
            val looper = shadowOf(Looper.getMainLooper())
            // The main looper is run by hand until the held favourites answer has been resumed.
            while (!late.get()) { looper.idle(); Thread.sleep(20) }
            // One more pass runs what that resume posted to the main thread.
            looper.idle()
        } finally {
            // Puts the real service back even if the test fails, so later tests use it.
            value.set(lazy, real)
        }
        // The state must still hold exactly the library list; if the state is not Success, the
        // cast gives null and the assertion fails.
        assertEquals(runBlocking { api.getVideos() }, (vm.uiState.value as? DiscoveryUiState.Success)?.videos)
    }
}
