/*
 * Plays through games and courses in MainActivity, opening each from the drawer. A guest is sent
 * to sign in. A signed-in run loads the game in a WebView and ends in a break. A start the server
 * refuses shows its error. A lesson quiz is checked and retried, and its score then shows in the
 * course. All waits rely on the server's answers arriving within waitFor's limit.
 */
package com.m11m.bezdetvid

import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.ui.GameWebViewClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Games and their runs, courses and lessons. The build runs game timers 30 times faster. */
@RunWith(AndroidJUnit4::class)
class GamesCoursesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun guestOpeningAGameIsAskedToSignIn() {
        rule.started()
        rule.menu("Hry")
        rule.waitFor("Pro hraní se přihlas")
        rule.tap("🃏 Pexeso")
        // As a guest, tapping a game leads to the sign-in form, found by its username label.
        rule.waitFor("Uživatelské jméno")
    }

    @Test
    fun playRunsTheGameThenTheBreak() {
        rule.started()
        rule.signInAs("parent", "parent123")
        rule.menu("Hry")
        rule.tap("🃏 Pexeso")
        rule.tap("▶️ Hrát")
        // The countdown text appears once the run has started.
        rule.waitFor("Zbývá", substring = true)
        // The game's WebView is searched for in the activity's view tree; the cast throws if none
        // is found.
        val web = findView(rule.activity.window.decorView, WebView::class.java) as WebView
        assertEquals("https://games.example/pexeso/", shadowOf(web).lastLoadedUrl)
        // The game's navigation goes through GameWebViewClient, whose host rule RulesTest checks.
        assertTrue(shadowOf(web).webViewClient is GameWebViewClient)
        // When the run's timer ends the break starts, and when the break ends Play shows again.
        rule.waitFor("Přestávka, hrát můžeš znovu za", substring = true)
        rule.waitFor("▶️ Hrát")
    }

    @Test
    fun refusedStartShowsTheErrorAndReloadsTheState() {
        rule.started()
        rule.signInAs("user", "user123")
        // This account's language is English, so the drawer's labels are English.
        rule.menu("Games", open = "Open menu")
        rule.tap("🧩", substring = true)
        rule.waitFor("▶️ Play")
        // Starts the game through the API behind the screen, so the screen's state is out of date
        // when Play is tapped.
        runBlocking { api.startGame("skladacka") }
        rule.tap("▶️ Play")
        rule.waitFor("The game is already running.")
        // After the refusal the state is reloaded and shows the running game's time left.
        rule.waitFor("left", substring = true)
    }

    @Test
    fun coursesListInTheUiLanguageWithTheGuestNote() {
        rule.started()
        rule.menu("Kurzy")
        rule.waitFor("Přihlas se, aby se tvůj pokrok uložil.")
        rule.waitFor("Bezpečně na internetu")
        // Lesson count, minutes and progress come from the course data, with Czech plural forms.
        rule.waitFor("2 lekce · 12 minut · hotovo 0/2")
    }

    @Test
    fun lessonQuizIsCheckedRetriedAndItsScoreSaved() {
        rule.started()
        rule.signInAs("parent", "parent123")
        rule.menu("Kurzy")
        rule.tap("Bezpečně na internetu", substring = true)
        rule.tap("Silná hesla")
        rule.waitFor("Proč heslo")
        // The wrong answer is picked first, so the check gives 0 of 1 and shows the explanation.
        rule.tap("kocka")
        rule.tap("Zkontrolovat")
        rule.waitFor("Správně 0 z 1")
        rule.waitFor("Dlouhé heslo z více slov se těžko hádá.")
        rule.tap("Zkusit znovu")
        rule.tap("Modry-Slon-Skace-7")
        rule.tap("Zkontrolovat")
        rule.waitFor("Správně 1 z 1")
        rule.tap("Další lekce ➡️")
        rule.waitFor("Cizí lidé online")
        rule.tap("⬅️ Zpět")
        // Back in the course, the first lesson shows its saved score.
        rule.waitFor("✅ 1/1")
    }
}
