/*
 * Drives MainActivity through its sign-in paths (password, SSO and the demo accounts), through
 * sign-out and through the language switch, then checks the shared Session and I18n state
 * directly. SSO runs without a browser. browse sends the authorize URI, which the app starts as an
 * intent, to the local server and reads back the redirect's Location. deliver hands that callback
 * link to the running activity as a new VIEW intent. Every test first waits past the splash to the
 * library with started, then steers the screen with the rule helpers menu, tap, type and waitFor.
 */
package com.m11m.bezdetvid

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextClearance
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.data.SessionUser
import com.m11m.bezdetvid.data.SsoLogin
import com.m11m.bezdetvid.i18n.I18n
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Signing in and out, language, the account's pages. */
@RunWith(AndroidJUnit4::class)
class AccountTest {
    /**
     * Launches MainActivity for each test; all the compose helpers act on this rule.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Takes the next intent the app asked Robolectric to start; here that is the browser intent
     * carrying an authorize or profile URI. Each call consumes one queued intent, so calls must
     * follow the order in which the app starts them.
     */
    private fun nextStarted(): Intent = shadowOf(rule.activity.application).nextStartedActivity

    /** What the browser does with the authorize URL: the stub answers with the callback link. */
    private fun browse(authorize: Uri): Uri {
        // The app's encoded query, including its state and PKCE challenge, goes unchanged to the
        // server's authorize endpoint, as a browser would send it.
        val c = URL("http://127.0.0.1:8765/sso/authorize?" + authorize.encodedQuery).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header (the app's callback link) can be read
        // instead of being fetched.
        c.instanceFollowRedirects = false
        // Reading the header is what sends the request.
        return Uri.parse(c.getHeaderField("Location"))
    }

    private fun deliver(callback: Uri) {
        val activity = rule.activity
        // The launch intent is saved before the callback intent replaces it.
        val started = activity.intent
        // onNewIntent has to run on the main thread, as a real redelivery to the running activity
        // does.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, callback))
        }
        // The activity keeps a copy of the callback intent; ActivityScenario finds it by the intent it started.
        activity.intent = started
    }

    @Test
    fun signsInWithPasswordAndAppliesTheAccountsLanguage() {
        rule.started()
        rule.menu("Přihlásit se")
        rule.type("user")
        // The password field is the second text field; index 0 is the username.
        rule.type("wrong", index = 1)
        rule.tap("Přihlásit se")
        rule.waitFor("Špatné jméno nebo heslo.")
        // Text input appends, so the wrong password is cleared before the right one is typed; the
        // username field keeps "user".
        rule.onAllNodes(hasSetTextAction())[1].performTextClearance()
        rule.type("user123", index = 1)
        rule.tap("Přihlásit se")
        // The English library title shows once the account's language is applied.
        rule.waitFor("Birdsong in the forest")
        assertEquals("user", Session.user?.username)
        // The account's locale replaces the Czech the app started in.
        assertEquals("en", I18n.locale)
    }

    @Test
    fun ssoSignInCompletesThroughTheCallbackLink() {
        rule.started()
        rule.menu("Přihlásit se")
        rule.tap("Přihlásit přes SSO")
        val authorize = nextStarted().data!!
        // S256 shows that the app sends a hashed PKCE challenge.
        assertEquals("S256", authorize.getQueryParameter("code_challenge_method"))
        deliver(browse(authorize))
        // MainActivity completes the sign-in on the main looper, which the test runs by hand.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); Session.user != null }
        assertEquals("sso.jana", Session.user?.username)
        // started waits for the Czech library title, so the screen returns to the library with
        // Czech texts.
        rule.started()
    }

    @Test
    fun ssoCallbackWithAnotherStateIsRejected() {
        rule.started()
        rule.menu("Přihlásit se")
        rule.tap("Přihlásit přes SSO")
        val callback = browse(nextStarted().data!!)
        // Putting an x in front of the state value makes it differ from the state the app sent,
        // while the code is left untouched.
        deliver(Uri.parse(callback.toString().replace("state=", "state=x")))
        rule.waitFor("Přihlášení vypršelo nebo bylo přerušeno. Zkuste to znovu.")
        // The rejected callback creates no session.
        assertNull(Session.user)
    }

    @Test
    fun demoSignsInAsAChosenAccount() {
        rule.started()
        rule.menu("Přihlásit se")
        rule.tap("🎮 Vyzkoušet demo")
        // The demo content has to show before the demo accounts can be listed.
        rule.waitFor("ZŠ Lipová, Brno")
        rule.tap("🧪 Zobrazit demo účty")
        rule.waitFor("Jméno: demo.ucitel, heslo: demo1234")
        rule.tap("🔐 Přihlásit jako tento účet")
        rule.waitUntil(10_000) { Session.user != null }
        assertEquals("demo.ucitel", Session.user?.username)
        assertTrue(Session.user!!.isDemo)
    }

    @Test
    fun signOutKeepsTheDeviceLanguage() {
        rule.started()
        rule.tap("Otevřít menu")
        // English is picked before signing in, so it is set on the device.
        rule.tap("English")
        rule.signInAs("parent", "parent123")
        // The drawer is now in English, so its opener has the English label.
        rule.menu("Sign out", open = "Open menu")
        assertNull(Session.user)
        // Signing out keeps the language that was chosen on the device.
        assertEquals("en", Session.deviceLocale)
        rule.waitFor("Birdsong in the forest")
    }

    @Test
    fun unauthorizedAnswerToAStoredTokenSignsOut() {
        rule.started()
        // Signs in locally without the server, so the request below carries a session the server
        // does not accept.
        Session.signIn(SessionUser("u1", "parent", "parent", "expired", false, null))
        // runCatching swallows the failing call; what the test checks is its side effect, which
        // clears the session.
        runBlocking { runCatching { api.me() } }
        assertNull(Session.user)
    }

    @Test
    fun languageFlagSwitchesTextsAndSavesTheAccountsLocale() {
        rule.started()
        rule.signInAs("demo.rodic", "demo1234")
        rule.tap("Otevřít menu")
        rule.tap("English")
        rule.waitFor("Birdsong in the forest")
        assertEquals("en", Session.deviceLocale)
        // Saving the language to the account may land after the texts change, so the server's me()
        // is polled until it reports en.
        rule.waitUntil(10_000) { runBlocking { api.me() }.locale == "en" }
    }

    @Test
    fun ssoAccountOpensItsProfileEditorAndAccountDeletion() {
        rule.started()
        // Starts SSO directly and completes it on the test thread, without the drawer or deliver.
        SsoLogin.start(rule.activity)
        val callback = browse(nextStarted().data!!)
        runBlocking { SsoLogin.complete(rule.activity, callback) }
        rule.menu("Upravit profil")
        // For this SSO account, the profile entry opens the server's profile page in the browser.
        assertEquals("http://127.0.0.1:8765/sso/profile", nextStarted().data.toString())
        rule.menu("Smazat účet")
        assertEquals(SsoLogin.ACCOUNT_DELETE_URL, nextStarted().data.toString())
    }
}
