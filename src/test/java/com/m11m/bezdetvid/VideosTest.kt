/*
 * Robolectric Compose tests that start MainActivity and drive the video screens through their
 * Czech labels: paging and searching the library, opening a video, liking, reacting, commenting,
 * favourites, reporting, sharing and full screen. Most tests sign in through the UI helper. The
 * child test logs in with a picture login applied directly to the activity. Tests that stay signed
 * out check the error a guest gets. Some tests read or write server state through `api`, to
 * compute an expected value or to wait for a change to arrive. Two tests set screen qualifiers to
 * check whether list and detail share the screen.
 */
package com.m11m.bezdetvid

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.model.subtitleProxyUrl
import com.m11m.bezdetvid.network.FavoriteBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library, search, a video's page and what can be done there. */
@RunWith(AndroidJUnit4::class)
class VideosTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun browsesThePagesOfTheLibrary() {
        rule.started()
        // The counter "1 / 2" marks the first of two library pages, so waiting for it confirms the
        // first page has loaded.
        rule.waitFor("1 / 2")
        rule.tap("Další ›")
        rule.waitFor("Písnička o žábě")
        // After paging, the first page's video must no longer be on screen.
        assertFalse(rule.shows("Ptačí zpěv v lese"))
        rule.tap("‹ Předchozí")
        rule.waitFor("Ptačí zpěv v lese")
    }

    @Test
    fun searchIgnoresCaseAndDiacriticsAndClears() {
        rule.started()
        // An upper-case query without accents must still find "statečné", so search folds both
        // case and diacritics.
        rule.type("STATECNE")
        rule.waitFor("O statečné myšce")
        assertFalse(rule.shows("Ptačí zpěv v lese"))
        rule.tap("Smazat hledání")
        // A query that matches nothing must give the empty-list message, not a blank list.
        rule.type("zzz")
        rule.waitFor("Žádná videa nenalezena.")
        rule.tap("Smazat hledání")
        rule.waitFor("Ptačí zpěv v lese")
    }

    @Test
    fun opensAVideoWithItsSubtitleAndGoesBack() {
        rule.openVideo("Ptačí zpěv v lese", "Lesní studio")
        assertTrue(rule.shows("Licence: CC BY 4.0"))
        assertTrue(rule.shows("Poslouchejte, jak ráno zpívají", substring = true))
        // The player's HTML must reference both the video file and the proxied Czech subtitle URL
        // that subtitleProxyUrl builds.
        val html = rule.webViewData()!!
        assertTrue(html, html.contains("/media/ptaci-zpev.mp4"))
        assertTrue(html, html.contains(subtitleProxyUrl("ptaci-zpev", "cs")))
        rule.tap("Zpět")
        rule.waitFor("1 / 2")
    }

    @Test
    @Config(qualifiers = "cs-w1280dp-h800dp-land")
    fun wideScreenShowsListAndDetailSideBySide() {
        rule.openVideo("Ptačí zpěv v lese", "Lesní studio")
        assertTrue(rule.shows("Hledat videa"))
    }

    @Test
    @Config(qualifiers = "cs-w891dp-h411dp-land")
    fun shortLandscapeShowsOnePane() {
        rule.openVideo("Ptačí zpěv v lese", "Lesní studio")
        assertFalse(rule.shows("Hledat videa"))
    }

    @Test
    fun likeShowsTheReturnedCount() {
        rule.started()
        rule.signInAs("parent", "parent123")
        // The like count is read from the server before tapping, so the expected label is that
        // count plus one, e.g. 7 likes before gives the label for 8.
        val before = runBlocking { api.getVideos() }.first { it.id == "statecna-mys" }.likes!!
        rule.openVideo("O statečné myšce", "Divadlo Kapka")
        rule.tap("Líbí se mi", substring = true)
        rule.waitFor(I18n.t("player.likes", "count" to before + 1))
    }

    @Test
    fun reactionIsPostedAndShown() {
        rule.started()
        rule.signInAs("parent", "parent123")
        rule.openVideo("Cesta k planetám", "Hvězdárna pro děti")
        rule.tap("😮")
        // The test waits up to 5 seconds until the server lists the reaction, and only then looks
        // for it on screen.
        rule.waitUntil(5_000) { runBlocking { api.reactions("cesta-k-planetam") }.any { it.emoji == "😮" } }
        rule.waitFor("😮", substring = true)
    }

    @Test
    fun commentIsPostedAndListed() {
        rule.started()
        rule.signInAs("parent", "parent123")
        rule.openVideo("Trénink s míčem", "Klub Start")
        rule.type("Super cviky!")
        rule.tap("💬 Odeslat")
        rule.waitFor("Super cviky!")
        // A parent's comment must appear at once, without the notice that asks for approval.
        assertFalse(rule.shows("Komentář čeká na schválení rodičem."))
    }

    @Test
    fun childsCommentWaitsForApproval() {
        rule.started()
        runBlocking {
            // The child signs in with a class code, a child id and three pictures. The result is
            // applied to the activity directly, not through the sign-in screen.
            com.m11m.bezdetvid.ui.applyLogin(rule.activity, api.loginPicture(
                com.m11m.bezdetvid.network.PictureLoginRequest("ABC123", "kid-ema", listOf("apple", "dog", "star"))))
        }
        rule.openVideo("Trénink s míčem", "Klub Start")
        rule.type("Ahoj")
        rule.tap("💬 Odeslat")
        rule.waitFor("Komentář čeká na schválení rodičem.")
    }

    @Test
    fun refusedCommentShowsTheErrorAndKeepsTheText() {
        // No one signs in here, so the post must be refused and the typed text must stay in the
        // field.
        rule.openVideo("Dopis", "Filmový kroužek")
        rule.type("Host píše")
        rule.tap("💬 Odeslat")
        rule.waitFor("Nejdřív se přihlas.")
        assertTrue(rule.shows("Host píše"))
    }

    @Test
    fun favouriteIsAddedOrItsErrorShown() {
        rule.openVideo("Dopis", "Filmový kroužek")
        rule.tap("⭐ Přidat do oblíbených")
        rule.waitFor("Nejdřív se přihlas.")
        rule.signInAs("user", "user123")
        // Czech is selected again after signing in, so the label the test taps next is the Czech
        // one.
        I18n.select(rule.activity, "cs")
        rule.tap("⭐ Přidat do oblíbených")
        rule.waitFor("Přidáno do oblíbených.")
    }

    @Test
    fun favouritesListShowsTheUsersFavourites() {
        rule.started()
        rule.signInAs("parent", "parent123")
        // The favourite is added through the API, so only the list screen is exercised through the
        // UI.
        runBlocking { api.addFavorite(FavoriteBody("sneh-v-horach")) }
        rule.menu("Oblíbená")
        rule.waitFor("Sníh v horách")
        assertFalse(rule.shows("Ptačí zpěv v lese"))
    }

    @Test
    fun reportSendsReasonAndNote() {
        rule.started()
        rule.signInAs("parent", "parent123")
        rule.openVideo("Ptačí zpěv v lese", "Lesní studio")
        rule.tap("🚩 Nahlásit")
        rule.tap("Násilí")
        // Index 1 is the second text field on screen, which takes the note.
        rule.type("Na konci je rvačka.", index = 1)
        rule.tap("Odeslat hlášení")
        rule.waitFor("Děkujeme, hlášení jsme přijali.")
    }

    @Test
    fun sharesTheLinkAndTogglesFullScreen() {
        rule.openVideo("Ptačí zpěv v lese", "Lesní studio")
        rule.tap("🔗 Sdílet")
        // Robolectric records the started intent: sharing must open a chooser that wraps a send
        // intent whose text ends with the video's media path.
        val chooser = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/media/ptaci-zpev.mp4"))
        rule.tap("⛶ Celá obrazovka")
        rule.waitFor("✕ Ukončit celou obrazovku")
        // Full screen must hide the author line, and leaving it must bring the line back.
        assertFalse(rule.shows("Autor: Lesní studio"))
        rule.tap("✕ Ukončit celou obrazovku")
        rule.waitFor("Autor: Lesní studio")
    }
}
