/*
 * Builds a three-stage kid sign-in flow in Compose: the kid types a class code, taps their own
 * name in that class, then taps a sequence of pictures as a password. The stage shown depends only
 * on two remembered states, kidsClass and picked; each is null until its stage completes, and the
 * back buttons set them back to null. Picture taps go through pickPicture, which caps repeats and
 * the password length and submits as soon as the last slot is filled. Errors from either network
 * call land in one shared error string, shown below whichever stage is current.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.KidChild
import com.m11m.bezdetvid.network.KidsClass
import com.m11m.bezdetvid.network.NetworkModule
import com.m11m.bezdetvid.network.PictureLoginRequest
import kotlinx.coroutines.launch

// Slug → emoji. A kid's password is a sequence of taps (repeats allowed)
// from these pictures.
private val PICTURES = linkedMapOf(
    "apple" to "🍎", "dog" to "🐶", "star" to "⭐", "car" to "🚗", "rainbow" to "🌈",
    "ball" to "⚽", "balloon" to "🎈", "cat" to "🐱", "flower" to "🌻", "rocket" to "🚀",
    "icecream" to "🍦", "fish" to "🐟", "sun" to "🌞", "moon" to "🌙", "tree" to "🌳",
    "house" to "🏠", "banana" to "🍌", "strawberry" to "🍓", "carrot" to "🥕",
    "butterfly" to "🦋", "bird" to "🐦", "horse" to "🐴", "pig" to "🐷", "train" to "🚂",
    "helicopter" to "🚁", "boat" to "⛵", "bike" to "🚲", "gift" to "🎁",
    "mushroom" to "🍄", "ladybug" to "🐞"
)

// Fallback password length for kids without a picture count.
private const val LEGACY_PICTURE_COUNT = 3

// A picture can appear at most this many times in a password.
private const val MAX_PICTURE_REPEAT = 3

// Avatar preset → emoji and background colour.
private val AVATARS = mapOf(
    "fox" to ("🦊" to 0xFFFED7AA),
    "cat" to ("🐱" to 0xFFFDE68A),
    "owl" to ("🦉" to 0xFFDDD6FE),
    "bear" to ("🐻" to 0xFFE7D5C0),
    "rabbit" to ("🐰" to 0xFFFBCFE8),
    "panda" to ("🐼" to 0xFFE5E7EB),
    "frog" to ("🐸" to 0xFFBBF7D0),
    "lion" to ("🦁" to 0xFFFEF08A),
    "penguin" to ("🐧" to 0xFFBFDBFE),
    "turtle" to ("🐢" to 0xFFA7F3D0),
    "unicorn" to ("🦄" to 0xFFF5D0FE),
    "dog" to ("🐶" to 0xFFFECACA)
)


/**
 * A null pictureCount falls back to 3 pictures, so the slot row, the prompt text and the
 * auto-submit point all use the same length for the same child.
 */
private fun passwordLength(child: KidChild): Int =
    child.pictureCount ?: LEGACY_PICTURE_COUNT

@Composable
internal fun KidAvatar(child: KidChild, size: Int = 64) {
    // A null avatar gives a null preset key, and an unknown preset misses the map; both cases take
    // the fallback below.
    val preset = AVATARS[child.avatar?.preset]
    // The fallback shows the first character of the kid's name on a grey circle; an empty name
    // gives an empty circle.
    val (glyph, bg) = preset ?: (child.name.take(1) to 0xFFE5E7EB)
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(Color(bg)),
        contentAlignment = Alignment.Center
    ) {
        // Avatar glyphs are fixed emoji sized relative to the avatar.
        Text(glyph, fontSize = (size * 0.5).sp)
    }
}

/**
 * onMenu is passed to the top bar, and onSignedIn runs only after a successful picture login.
 */
@Composable
fun KidsLoginScreen(onMenu: () -> Unit, onSignedIn: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stage state: classCode and kidsClass drive stage one, picked drives stage two, and pictures
    // holds the slugs tapped so far in stage three.
    var classCode by remember { mutableStateOf("") }
    var kidsClass by remember { mutableStateOf<KidsClass?>(null) }
    var picked by remember { mutableStateOf<KidChild?>(null) }
    var pictures by remember { mutableStateOf(listOf<String>()) }
    var error by remember { mutableStateOf<String?>(null) }
    // busy is true while a request is in flight; it disables the continue button and makes
    // pickPicture ignore taps.
    var busy by remember { mutableStateOf(false) }

    // The guards run in order: no picked child, a pending request, a slug already used three
    // times, or a full password all drop the tap. With a length of 4 and the taps apple, apple,
    // apple, a fourth apple is refused, so another picture is needed.
    fun pickPicture(picture: String) {
        val child = picked ?: return
        if (busy) return
        if (pictures.count { it == picture } >= MAX_PICTURE_REPEAT) return
        if (pictures.size >= passwordLength(child)) return
        val next = pictures + picture
        pictures = next
        // Only the tap that fills the last slot gets past this point. For example, with a length
        // of 3, the third tap submits.
        if (next.size < passwordLength(child)) return
        // Last picture tapped: submit automatically.
        busy = true
        error = null
        // The request sends next, the list just built, together with the code and the child id;
        // busy was set first so that taps during the call are ignored.
        scope.launch {
            try {
                val r = NetworkModule.apiService.loginPicture(
                    PictureLoginRequest(classCode.trim(), child.id, next)
                )
                // The response and context go to applyLogin before onSignedIn, so the sign-in
                // result is handled before the caller moves on.
                applyLogin(context, r)
                onSignedIn()
            } catch (e: Exception) {
                val code = NetworkModule.errorCode(e)
                // Wrong credentials get a picture-specific message; every other error code is
                // translated generically.
                error = if (code == "wrong_credentials") tr("kidsLogin.wrongPictures") else trError(code)
                // Failed attempts clear the slots so the kid starts the sequence again from the
                // first picture.
                pictures = emptyList()
            } finally { busy = false }
        }
    }

    Column(Modifier.fillMaxSize()) {
        ShellTopBar(tr("kidsLogin.title"), onMenu)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Local copies let the branches below use smart-cast, non-null values of the delegated
            // states.
            val cls = kidsClass
            val child = picked
            if (cls == null) {
                // When the SSO block takes over, nothing else is shown.
                if (SsoLoginBlock(true)) return@Column
                Text(tr("kidsLogin.code"), style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold)
                Text(tr("kidsLogin.codeHint"), style = MaterialTheme.typography.bodyMedium)
                // Input is uppercased, stripped of anything but letters and digits, and cut to 8
                // characters, so "ab-12c" becomes "AB12C".
                OutlinedTextField(
                    value = classCode, onValueChange = { classCode = it.uppercase().filter { c -> c.isLetterOrDigit() }.take(8) },
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.headlineMedium.copy(
                        fontFamily = FontFamily.Monospace,
                        textAlign = TextAlign.Center,
                        letterSpacing = 6.sp),
                    placeholder = { Text("ABC123") },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters)
                )
                // The button is enabled only for codes of 6 to 8 characters while no request is
                // running; if the lookup fails, kidsClass stays null and the error shows under the
                // form.
                Button(
                    onClick = {
                        busy = true; error = null
                        scope.launch {
                            try {
                                kidsClass = NetworkModule.apiService.kidsClass(classCode.trim())
                            } catch (e: Exception) {
                                error = trError(NetworkModule.errorCode(e))
                            } finally { busy = false }
                        }
                    },
                    enabled = classCode.length >= 6 && !busy,
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    shape = MaterialTheme.shapes.extraLarge
                ) { Text(tr("common.continue")) }
            } else if (child == null) {
                Text("${tr("kidsLogin.classPrefix")} ${cls.groupName} – ${tr("kidsLogin.tapYourself")}", style = MaterialTheme.typography.titleMedium)
                // An empty class still shows the header, this notice and the change-code button,
                // so the user can go back.
                if (cls.children.isEmpty()) Text(tr("kidsLogin.nobody"))
                // Nesting a lazy grid inside a vertically scrolling Column needs a bounded height,
                // which heightIn(max) supplies.
                LazyVerticalGrid(GridCells.Fixed(3), verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.heightIn(max = 600.dp)) {
                    // Picking a kid clears any earlier pictures and error, so a new attempt never
                    // inherits a partial sequence.
                    items(cls.children, key = { it.id }) { kid ->
                        Button(onClick = { picked = kid; pictures = emptyList(); error = null }) { Text(kid.name) }
                    }
                }
                // Dropping kidsClass returns to code entry; the typed code is kept so it can be
                // edited.
                TextButton(onClick = { kidsClass = null; error = null }) { Text(tr("kidsLogin.changeClassCode")) }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    KidAvatar(child, 48)
                    Spacer(Modifier.width(12.dp))
                    // The prompt gets the same passwordLength value as the slot row, passed as the
                    // count argument.
                    Text("${tr("kidsLogin.hello")} ${child.name}! ${tr("kidsLogin.tapPictures", "count" to passwordLength(child))}", style = MaterialTheme.typography.titleMedium)
                }
                // One slot per picture of the password; filled slots show a dot.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    // Slot i shows as filled when i is less than the number of taps; with a length
                    // of 4 and 2 taps, the first two slots show dots.
                    repeat(passwordLength(child)) { i ->
                        val filled = i < pictures.size
                        Box(Modifier.padding(4.dp).size(48.dp).clip(RoundedCornerShape(12.dp))
                            .border(2.dp, if (filled) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp)),
                            contentAlignment = Alignment.Center) {
                            if (filled) Text("●", fontSize = 24.sp)
                        }
                    }
                }
                // The five-column grid has a bounded height for the same reason as the child grid.
                LazyVerticalGrid(GridCells.Fixed(5), verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.heightIn(max = 560.dp)) {
                    // The entries follow the map's insertion order, so the picture layout is
                    // stable, and each button is keyed by its slug.
                    items(PICTURES.entries.toList(), key = { it.key }) { (slug, emoji) ->
                        Button(onClick = { pickPicture(slug) }, contentPadding = PaddingValues(0.dp)) {
                            Text(emoji, fontSize = 30.sp)
                        }
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Clear empties the tapped pictures but leaves any error message on screen.
                    TextButton(onClick = { pictures = emptyList() }) { Text(tr("kidsLogin.clear")) }
                    // Returning to the list unsets the child, which resets the stage to the
                    // class's child grid.
                    TextButton(onClick = { picked = null; pictures = emptyList(); error = null }) { Text(tr("kidsLogin.backToList")) }
                }
            }
            // A single error line serves all three stages and is cleared when a new request starts
            // or the stage changes.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()) }
            Text(tr("kidsLogin.poweredBy"), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
        }
    }
}
