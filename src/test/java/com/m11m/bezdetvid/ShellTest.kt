/*
 * Checks the app shell in MainActivity. The theme fetched from the server colours the app and is
 * stored in the bdv_theme preferences. Drawer pages come from the CMS and are cached. A child
 * whose daily screen time is used up gets a lock screen that only signing out leaves.
 */
package com.m11m.bezdetvid

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.ui.theme.WebTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Theme, info pages and built-in entries, screen time. */
@RunWith(AndroidJUnit4::class)
class ShellTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun activeThemeColoursTheAppAndIsCached() {
        rule.started()
        // The theme comes from the server after start, so the test waits for it.
        rule.waitUntil(5_000) { WebTheme.variables["primary"] == "#2563eb" }
        // #2563eb is read as an opaque colour, 0xFF2563EB.
        assertEquals(Color(0xFF2563EB), WebTheme.colorScheme()!!.primary)
        // The same preferences file and key that WebTheme.init reads at the next start.
        val cached = rule.activity.getSharedPreferences("bdv_theme", 0).getString("variables", null)!!
        assertTrue(cached, cached.contains("#2563eb"))
    }

    @Test
    fun drawerOpensCmsPagesAndFollowsBuiltinSettings() {
        rule.started()
        rule.menu("O nás")
        rule.waitFor("BezDetVid nabízí videa vybraná pro děti.")
        // Demo is hidden; favourites are for signed-in users only.
        assertFalse(rule.shows("Demo"))
        assertFalse(rule.shows("Oblíbená"))
        // The CMS cache holds three entries after the drawer was opened.
        assertEquals(3, com.m11m.bezdetvid.ui.CmsCache.load(rule.activity).size)
    }

    @Test
    fun usedUpScreenTimeLocksTheAppUntilSignOut() {
        val token = tokenOf("child", "child123")
        // Two heartbeats from another client use up the child's daily time on the server before
        // the app starts.
        repeat(2) { http("POST", "me/heartbeat", token = token) }
        rule.started()
        rule.signInAs("child", "child123")
        rule.waitFor("Dnešní čas na videa vypršel. Zase zítra!")
        assertFalse(rule.shows("Ptačí zpěv v lese"))
        // The sign-out button is on the lock screen itself.
        rule.tap("Odhlásit se")
        assertNull(Session.user)
        // After signing out, the library shows again.
        rule.started()
    }
}
