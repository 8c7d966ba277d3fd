/*
 * Small Compose pieces for the app shell: icon and label fragments for navigation entries, account
 * actions, the login form and the login and demo buttons. Each label passes a key to tr, so the
 * text follows the current translation rather than being fixed in code. Most icons pass a null
 * contentDescription and are treated as decorative; only the menu icon carries its own spoken
 * label. Functions declared on RowScope can only be called where a RowScope receiver is in scope,
 * such as a Row's content lambda, which lets their children sit side by side.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.m11m.bezdetvid.i18n.tr

@Composable
internal fun homeIcon() {
    // A null contentDescription makes accessibility services skip the icon, so the label shown
    // beside it has to carry the meaning.
    Icon(imageVector = Icons.Default.Home, contentDescription = null)
}

@Composable
internal fun homeText() {
    Text(tr("nav.home"))
}

@Composable
internal fun favoritesText() {
    Text(tr("nav.favorites"))
}

@Composable
internal fun starIcon() {
    Icon(Icons.Default.Star, contentDescription = null)
}

@Composable
internal fun gamesText() {
    Text(tr("nav.games"))
}

@Composable
internal fun gamesIcon() {
    Icon(Icons.Default.SportsEsports, contentDescription = null)
}

@Composable
internal fun coursesText() {
    Text(tr("nav.courses"))
}

@Composable
internal fun coursesIcon() {
    Icon(Icons.Default.School, contentDescription = null)
}

@Composable
internal fun demoText() {
    Text(tr("nav.demo"))
}

@Composable
internal fun demoIcon() {
    Icon(Icons.Default.Science, contentDescription = null)
}

@Composable
internal fun editProfileText() {
    Text(tr("account.editProfileSso"))
}

@Composable
internal fun editIcon() {
    Icon(Icons.Default.Edit, contentDescription = null)
}

@Composable
internal fun deleteIcon() {
    Icon(Icons.Default.Delete, contentDescription = null)
}

@Composable
internal fun deleteAccountText() {
    Text(tr("account.deleteAccount"))
}

@Composable
internal fun kidsLoginFooterText() {
    Text(tr("footer.kidsLogin"))
}

@Composable
internal fun childCareIcon() {
    Icon(Icons.Default.ChildCare, contentDescription = null)
}

@Composable
internal fun loginText() {
    Text(tr("nav.login"))
}

@Composable
internal fun loginIcon() {
    // The AutoMirrored variants flip horizontally in right-to-left layouts, unlike the
    // Icons.Default ones above.
    Icon(Icons.AutoMirrored.Filled.Login, contentDescription = null)
}

@Composable
internal fun logoutText() {
    Text(tr("nav.logout"))
}

@Composable
internal fun logoutIcon() {
    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
}

@Composable
internal fun RowScope.screenTimeLogoutText() {
    Text(tr("screenTime.logout"))
}

@Composable
internal fun menuIcon() {
    // Unlike the other icons, the menu icon gets a translated description, so screen readers
    // announce it.
    Icon(Icons.Default.Menu, contentDescription = tr("common.openMenu"))
}

@Composable
internal fun usernameText() {
    Text(tr("auth.username"))
}

@Composable
internal fun passwordText() {
    Text(tr("auth.password"))
}

/**
 * Lays out the login icon, an 8 dp gap, then the translated label from left to right in the row.
 */
@Composable
internal fun RowScope.loginButtonContent() {
    Icon(Icons.AutoMirrored.Filled.Login, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(tr("auth.loginButton"))
}

@Composable
internal fun RowScope.kidsLoginButtonText() {
    // The emoji is joined in front of the translation, so it stays the same in every language.
    Text("🧸 " + tr("auth.kidsLogin"))
}

@Composable
internal fun RowScope.tryDemoText() {
    Text("🎮 " + tr("auth.tryDemo"))
}

@Composable
internal fun RowScope.demoBsOpenText() {
    Text("🧪 " + tr("demo.bsOpen"))
}

@Composable
internal fun RowScope.demoBsSignInText() {
    Text("🔐 " + tr("demo.bsSignIn"))
}

@Composable
internal fun RowScope.backHomeButtonContent() {
    // This reuses the "nav.home" key from homeText, so the back button shows the same text as the
    // home navigation entry.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text(tr("nav.home"))
}
