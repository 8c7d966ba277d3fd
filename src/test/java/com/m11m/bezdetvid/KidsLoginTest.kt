/*
 * Drives the children's sign-in in MainActivity: a class code, then a child chosen by name, then
 * three pictures tapped in order. The server's SSO setting decides which form the screen shows.
 * Each test therefore first switches SSO off over plain HTTP, and it is switched back on after
 * each test. The second test turns SSO on itself before opening the children's screen.
 */
package com.m11m.bezdetvid

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextClearance
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.data.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Class code, child, picture password; with SSO on, its block takes the screen over. */
@RunWith(AndroidJUnit4::class)
class KidsLoginTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun ssoOff() { http("PUT", "config", """{"sso_enabled":false}""") }

    @After fun ssoOn() { http("PUT", "config", """{"sso_enabled":true}""") }

    @Test
    fun childSignsInWithClassCodeAndPictures() {
        rule.started()
        rule.menu("Přihlášení pro děti")
        rule.type("XYZ999")
        rule.tap("Pokračovat")
        // An unknown class code keeps the form open with an error; the field is then cleared
        // because typing appends.
        rule.waitFor("Třídu s tímto kódem jsme nenašli.")
        rule.onAllNodes(hasSetTextAction())[0].performTextClearance()
        rule.type("abc123")
        rule.tap("Pokračovat")
        rule.tap("Ema")
        rule.waitFor("Ahoj Ema! Klepni na 3 obrázky.")
        // The third picture is wrong, so the attempt fails.
        listOf("🍎", "🐶", "🐱").forEach { rule.tap(it) }
        rule.waitFor("Obrázky nesedí. Zkus to znovu.")
        // No ● marks remain after the failed attempt.
        assertFalse(rule.shows("●"))
        assertNull(Session.user)
        listOf("🍎", "🐶", "⭐").forEach { rule.tap(it) }
        // The session appears only after the server answers, so it is polled.
        rule.waitUntil(10_000) { Session.user != null }
        assertEquals("kid-ema", Session.user?.id)
    }

    @Test
    fun ssoBlockTakesTheKidsScreenOverWhenEnabled() {
        // Turns SSO back on for this test, overriding the @Before.
        ssoOn()
        rule.started()
        rule.menu("Přihlášení pro děti")
        rule.waitFor("Přihlásit přes SSO")
        assertFalse(rule.shows("Kód třídy"))
    }
}
