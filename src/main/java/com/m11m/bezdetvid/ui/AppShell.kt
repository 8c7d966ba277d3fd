/*
 * Hosts the app's navigation for both guests and signed-in users. A modal drawer lists built-in
 * screens, CMS pages, account links, sign-in or sign-out and language flags, and the chosen Screen
 * is drawn beside it. CMS pages come from a local cache first and are then refreshed from the
 * server, while the built-in page settings decide which drawer entries appear. Whenever the
 * session user changes, the screen-time restriction is reset and, for a signed-in user, polled;
 * while it reports locked, the whole shell is replaced by a lock screen.
 */
package com.m11m.bezdetvid.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.data.SsoLogin
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.network.AccountResponse
import com.m11m.bezdetvid.network.BuiltinPage
import com.m11m.bezdetvid.network.CmsPage
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.network.Restriction
import kotlinx.coroutines.launch

/** A built-in entry shows unless cms/builtin hides it or keeps it to users or to guests. */
private fun BuiltinPage?.shows(signedIn: Boolean): Boolean = this == null || !hidden && when (visibility) {
    "users" -> signedIn
    "guests" -> !signedIn
    else -> true
}

/** Drawer over every destination of [Screen]; the screens bring their own top bars. */
@Composable
fun AppShell() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // The screen choice is plain remembered state, not saved state, so it starts on Videos
    // whenever the shell is composed anew.
    var screen by remember { mutableStateOf<Screen>(Screen.Videos) }
    val user = Session.user
    val api = NetworkModule.apiService
    // The cached pages fill the drawer at once, before the network answers.
    var pages by remember { mutableStateOf(CmsCache.load(context)) }
    var builtin by remember { mutableStateOf(emptyMap<String, BuiltinPage>()) }
    val restriction = remember { mutableStateOf(Restriction()) }
    // Runs again whenever user changes; the value is null for guests and when the account request
    // fails, which hides the profile links.
    val me by produceState<AccountResponse?>(null, user) {
        value = if (user == null) null else runCatching { api.me() }.getOrNull()
    }
    // Runs once per entry into composition. A failed request keeps the cached pages or the empty
    // settings map, and a successful page list also overwrites the cache.
    LaunchedEffect(Unit) {
        runCatching { api.cmsPages() }.onSuccess { pages = it; CmsCache.save(context, it) }
        runCatching { api.builtinPages() }.onSuccess { builtin = it }
    }
    // Keyed on user, so a sign-in, a sign-out or a switch of user cancels the previous polling
    // coroutine and starts over from a fresh Restriction; on sign-out the Favorites screen, which
    // belongs to a user, falls back to Videos.
    LaunchedEffect(user) {
        restriction.value = Restriction()
        if (user != null) {
            // A finished sign-in, SSO's included, leaves the sign-in screens.
            if (screen == Screen.Login || screen == Screen.KidsLogin || screen == Screen.Demo) screen = Screen.Videos
            pollRestriction(restriction)
        } else if (screen == Screen.Favorites) screen = Screen.Videos
    }
    val onMenu: () -> Unit = { scope.launch { openDrawer(drawerState) } }
    // Switching screens also closes the drawer; the close runs in the shell's coroutine scope
    // because the drawer animation suspends.
    fun go(to: Screen) {
        screen = to
        scope.launch { closeDrawer(drawerState) }
    }

    // The early return drops the drawer and every screen while the restriction reports locked.
    if (restriction.value.locked) return LockScreen(restriction.value)

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
                    Text(tr("app.name"), style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
                    @Composable
                    fun entry(to: Screen, icon: @Composable () -> Unit, label: @Composable () -> Unit) =
                        NavigationDrawerItem(label = label, icon = icon, selected = screen == to, onClick = { go(to) })
                    val signedIn = user != null
                    // A key missing from builtin gives null, which shows the entry; a games
                    // setting with visibility guests, for example, shows Games only to signed-out
                    // users.
                    if (builtin["videos"].shows(signedIn)) entry(Screen.Videos, { homeIcon() }, { homeText() })
                    // Favourites need a user and pass true, so a favourites setting limited to
                    // guests never shows.
                    if (signedIn && builtin["favorites"].shows(true)) entry(Screen.Favorites, { starIcon() }, { favoritesText() })
                    if (builtin["games"].shows(signedIn)) entry(Screen.Games, { gamesIcon() }, { gamesText() })
                    if (builtin["courses"].shows(signedIn)) entry(Screen.Courses, { coursesIcon() }, { coursesText() })
                    if (builtin["demo"].shows(signedIn)) entry(Screen.Demo, { demoIcon() }, { demoText() })
                    if (pages.isNotEmpty()) HorizontalDivider()
                    // A page entry is selected when the current screen is a Page screen with the
                    // same page id.
                    pages.forEach { page ->
                        NavigationDrawerItem(
                            label = { Text(page.localizedTitle(I18n.locale)) },
                            selected = (screen as? Screen.Page)?.page?.id == page.id,
                            onClick = { go(Screen.Page(page)) },
                        )
                    }
                    HorizontalDivider()
                    // Profile links appear only when the account response has a profile; editing
                    // needs the profile's own URL, deletion uses a fixed one, and both open in the
                    // browser.
                    val editUrl = me?.profile?.editUrl
                    if (me?.profile != null) {
                        if (editUrl != null) NavigationDrawerItem(
                            label = { editProfileText() }, icon = { editIcon() }, selected = false,
                            onClick = { SsoLogin.openInBrowser(context, Uri.parse(editUrl)) },
                        )
                        NavigationDrawerItem(
                            label = { deleteAccountText() }, icon = { deleteIcon() }, selected = false,
                            onClick = { SsoLogin.openInBrowser(context, Uri.parse(SsoLogin.ACCOUNT_DELETE_URL)) },
                        )
                    }
                    if (signedIn) {
                        // Signing out also returns to Videos.
                        NavigationDrawerItem(
                            label = { logoutText() }, icon = { logoutIcon() }, selected = false,
                            onClick = { Session.signOut(); go(Screen.Videos) },
                        )
                    } else {
                        entry(Screen.Login, { loginIcon() }, { loginText() })
                        entry(Screen.KidsLogin, { childCareIcon() }, { kidsLoginFooterText() })
                    }
                    // Order: the UI language switches first and the device locale is stored; then
                    // a signed-in user is stored again with the new locale, and the server is told
                    // in the background.
                    LanguageFlags(
                        onChoose = { code ->
                            I18n.select(context, code)
                            Session.deviceLocale = code
                            Session.user?.let { u ->
                                Session.signIn(u.copy(locale = code))
                                scope.launch { updateLocale(code) }
                            }
                        },
                        modifier = Modifier.padding(16.dp),
                    )
                }
            }
        },
    ) {
        val home = { go(Screen.Videos) }
        // Detail screens send their back action to the list they came from, and every sign-in
        // screen returns to Videos on success.
        when (val s = screen) {
            Screen.Videos -> VideosNav(onMenu = onMenu)
            // Favourites reuse the video list, filtered by the signed-in username.
            Screen.Favorites -> VideosNav(favoritesOf = user?.username, onMenu = onMenu)
            Screen.Games -> GamesScreen(onMenu, onLogin = { go(Screen.Login) }, onOpen = { go(Screen.GamePlay(it)) })
            is Screen.GamePlay -> GamePlayScreen(s.id, onBack = { go(Screen.Games) })
            Screen.Courses -> CoursesScreen(onMenu, onOpen = { go(Screen.CourseDetail(it.id)) })
            is Screen.CourseDetail -> CourseDetailScreen(s.id, onBack = { go(Screen.Courses) })
            Screen.Demo -> DemoScreen(onMenu, onSignedIn = home)
            Screen.Login -> LoginScreen(onMenu, onSignedIn = home, onKids = { go(Screen.KidsLogin) }, onDemo = { go(Screen.Demo) })
            Screen.KidsLogin -> KidsLoginScreen(onMenu, onSignedIn = home)
            is Screen.Page -> PageScreen(s.page, onMenu)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShellTopBar(title: String, onMenu: () -> Unit) {
    TopAppBar(title = { Text(title) }, navigationIcon = { IconButton(onClick = onMenu) { menuIcon() } })
}

/** A CMS page in the UI language; its content may carry simple HTML. */
@Composable
private fun PageScreen(page: CmsPage, onMenu: () -> Unit) {
    // Title and HTML content follow the current UI locale; only the content scrolls.
    Column(Modifier.fillMaxSize()) {
        ShellTopBar(page.localizedTitle(I18n.locale), onMenu)
        Text(
            AnnotatedString.fromHtml(page.localizedContent(I18n.locale)),
            Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        )
    }
}

/** Shown instead of the app while screen time is used up; only signing out is offered. */
@Composable
private fun LockScreen(r: Restriction) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("⏰", style = MaterialTheme.typography.displayMedium)
        // A server message replaces the default locked text when one is present.
        Text(r.message ?: tr("screenTime.locked"), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        Button(onClick = { Session.signOut() }) { screenTimeLogoutText() }
    }
}
