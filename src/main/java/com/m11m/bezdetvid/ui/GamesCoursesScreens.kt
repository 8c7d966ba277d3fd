/*
 * Draws the games list, a single game's play screen, the courses list, and a course with its
 * lessons and quizzes, each fetching its data through the API service into local state. A game
 * moves between ready, playing and break states held by the server. The play screen keeps a clock
 * offset from the server and ticks once a second until the current run or break ends, then
 * reloads. A course screen switches between its lesson list and one open lesson; a checked quiz is
 * scored on the device, sent for signed-in users and merged into the course's progress.
 */
package com.m11m.bezdetvid.ui

import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.i18n.I18n
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.Course
import com.m11m.bezdetvid.network.CourseSummary
import com.m11m.bezdetvid.network.Game
import com.m11m.bezdetvid.network.Lesson
import com.m11m.bezdetvid.network.LessonScore
import com.m11m.bezdetvid.network.NetworkModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Minutes and seconds left until [end], both on the server's clock. */
private fun timeLeft(end: Double?, now: Double): String {
    // A missing end counts as now, and ends in the past clamp to zero: end 1000.0 and now 925.4
    // leave 74.6, cut to 74 seconds and shown as 1:14.
    val s = ((end ?: now) - now).coerceAtLeast(0.0).toInt()
    return "%d:%02d".format(s / 60, s % 60)
}

@Composable
fun GamesScreen(onMenu: () -> Unit, onLogin: () -> Unit, onOpen: (String) -> Unit) {
    val locale = I18n.locale
    var games by remember { mutableStateOf<List<Game>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Fetched once per entry; a failure leaves games null and sets an error, which the list shows
    // in place of the spinner.
    LaunchedEffect(Unit) {
        runCatching { NetworkModule.apiService.games() }
            .onSuccess { games = it }
            .onFailure { error = trError(NetworkModule.errorCode(it)) }
    }
    Column(Modifier.fillMaxSize()) {
        ShellTopBar(tr("nav.games"), onMenu)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Guests get a sign-in button above the list; the games themselves are still listed.
            if (Session.user == null) item {
                Button(onClick = onLogin) {
                    Text(
                        text = tr("games.loginToPlay"),
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            val list = games
            // The error is checked first, so it wins over both the spinner and the results.
            when {
                error != null -> item { Text(error.orEmpty(), color = MaterialTheme.colorScheme.error) }
                list == null -> item { CircularProgressIndicator() }
                list.isEmpty() -> item {
                    Text(
                        text = tr("games.empty"),
                        fontWeight = FontWeight.Bold
                    )
                }
                else -> items(list, key = { it.id }) { g ->
                    Card(Modifier.fillMaxWidth().clickable(onClick = GameOpenClick(onLogin, onOpen, g))) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("${g.icon} ${g.localTitle(locale)}", style = MaterialTheme.typography.titleMedium)
                            Text(g.localDescription(locale))
                            Text(
                                tr("games.meta", "age" to g.age, "play" to g.playMinutes, "break" to g.breakMinutes),
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** One game: ready to play, a run with its countdown, or the break after it. */
@Composable
fun GamePlayScreen(id: String, onBack: () -> Unit) {
    val locale = I18n.locale
    val scope = rememberCoroutineScope()
    // Game, clock offset and error start over when id changes; now is not keyed and is simply
    // overwritten by the ticker.
    val game = remember(id) { mutableStateOf<Game?>(null) }
    val offset = remember(id) { mutableDoubleStateOf(0.0) }
    val error = remember(id) { mutableStateOf<String?>(null) }
    var now by remember { mutableDoubleStateOf(0.0) }
    LaunchedEffect(id) { loadGamePlay(id, game, offset, error) }
    val g = game.value
    val st = g?.state
    // Ticks on the server's clock; when the run or the break is over, the state is loaded again.
    LaunchedEffect(st) {
        while (true) {
            // Device time in seconds plus the stored offset; the loop restarts whenever the state
            // object changes, which cancels the old loop.
            now = System.currentTimeMillis() / 1000.0 + offset.doubleValue
            // No end time stops the ticking and leaves now at its last value; this happens for any
            // status other than playing or break, and when endsAt or breakUntil is missing.
            val end = when (st?.status) {
                "playing" -> st.endsAt
                "break" -> st.breakUntil
                else -> null
            } ?: break
            // When the end is reached, the state is fetched once and the loop stops; a changed
            // state restarts it through the effect key.
            if (now >= end) {
                loadGamePlay(id, game, offset, error)
                break
            }
            delay(1000)
        }
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TextButton(onClick = onBack) {
            Text(
                text = "⬅️ ${tr("games.back")}"
            )
        }
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Until the game arrives, only the back button, any error and a spinner show.
        if (g == null) {
            CircularProgressIndicator()
            return@Column
        }
        Text("${g.icon} ${g.localTitle(locale)}", style = MaterialTheme.typography.headlineSmall)
        when (st?.status) {
            "playing" -> {
                Text(tr("games.timeLeft", "time" to timeLeft(st.endsAt, now)), fontWeight = FontWeight.Bold)
                // With no embed URL, the countdown shows without a game view.
                g.embedUrl?.let { url ->
                    AndroidView(
                        factory = { context ->
                            WebView(context).apply {
                                settings.javaScriptEnabled = true
                                // The client is built from the URL's host, or an empty string when
                                // the URL has none; the factory runs only once, so a later URL
                                // change does not reload the view.
                                webViewClient = GameWebViewClient(Uri.parse(url).host.orEmpty())
                                loadUrl(url)
                            }
                        },
                        modifier = Modifier.fillMaxWidth().weight(1f),
                    )
                }
            }
            "break" -> Text(tr("games.onBreak", "time" to timeLeft(st.breakUntil, now)), style = MaterialTheme.typography.titleMedium)
            else -> {
                Text(g.localDescription(locale))
                Text(g.localRules(locale), style = MaterialTheme.typography.bodySmall)
                // Play launches fetchGame in the screen's scope, so leaving the screen cancels it.
                Button(onClick = { scope.launch { fetchGame(id, game, offset, error) } }) {
                    Text(
                        text = "▶️ ${tr("games.play")}",
                        fontSize = 20.sp
                    )
                }
            }
        }
    }
}

/** Opens the course of a card. */
internal class CourseCardClick(
    private val onOpen: (CourseSummary) -> Unit,
    private val s: CourseSummary
) : () -> Unit {
    /**
     * Passes the card's own summary to onOpen.
     */
    override fun invoke() = onOpen(s)
}

@Composable
internal fun CourseCardBody(s: CourseSummary) {
    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(s.icon, fontSize = 32.sp)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(s.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(s.description, style = MaterialTheme.typography.bodyMedium)
            // Meta line: lesson count, minutes, and the done count over the lesson count.
            Text(
                tr("courses.lessons", "count" to s.lessons) + " · " + tr("courses.minutes", "count" to s.minutes) +
                    " · " + tr("courses.done", "done" to s.done, "total" to s.lessons),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
fun CoursesScreen(onMenu: () -> Unit, onOpen: (CourseSummary) -> Unit) {
    val locale = I18n.locale
    var courses by remember { mutableStateOf<List<CourseSummary>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Fetched again when the UI locale changes, so the list is requested for the new locale.
    LaunchedEffect(locale) {
        runCatching { NetworkModule.apiService.courses(locale) }
            .onSuccess { courses = it }
            .onFailure { error = trError(NetworkModule.errorCode(it)) }
    }
    Column(Modifier.fillMaxSize()) {
        ShellTopBar(tr("nav.courses"), onMenu)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                Text(
                    text = tr("courses.intro"),
                    style = MaterialTheme.typography.bodyLarge
                )
                if (Session.user == null) {
                    // Progress is saved for signed-in users only.
                    Text(
                        text = tr("courses.loginToSave"),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            val list = courses
            when {
                error != null -> item { Text(error.orEmpty(), color = MaterialTheme.colorScheme.error) }
                list == null -> item { CircularProgressIndicator() }
                else -> items(list.size, itemContent = CoursesItemContent(list, onOpen).content)
            }
            item {
                Text(
                    text = "📞 ${tr("courses.help")}",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/** A course's lessons; a lesson opens with its sections and quiz. */
@Composable
fun CourseDetailScreen(id: String, onBack: () -> Unit) {
    val locale = I18n.locale
    var course by remember { mutableStateOf<Course?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // A null lesson shows the lesson list; a set one shows that lesson.
    var lesson by remember { mutableStateOf<Lesson?>(null) }
    // Fetched again when either the course id or the UI locale changes.
    LaunchedEffect(id, locale) {
        runCatching { NetworkModule.apiService.course(id, locale) }
            .onSuccess { course = it }
            .onFailure { error = trError(NetworkModule.errorCode(it)) }
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            // Back first closes an open lesson and leaves the screen only from the lesson list.
            TextButton(onClick = { if (lesson != null) lesson = null else onBack() }) {
                Text(
                    text = "⬅️ ${tr("courses.back")}"
                )
            }
        }
        val c = course
        val l = lesson
        when {
            c == null -> item {
                // Before the course loads, an error replaces the spinner.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) } ?: CircularProgressIndicator()
            }
            l == null -> {
                item {
                    Text("${c.icon} ${c.title}", style = MaterialTheme.typography.headlineSmall)
                    Text(c.description)
                }
                items(c.lessons, key = { it.id }) { ls ->
                    Card(Modifier.fillMaxWidth().clickable { lesson = ls }) {
                        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(ls.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                            // A lesson with a stored score shows it with a check mark; otherwise
                            // it shows its length in minutes.
                            Text(c.progress[ls.id]?.let { "✅ ${it.score}/${it.total}" } ?: tr("courses.minutes", "count" to ls.minutes))
                        }
                    }
                }
            }
            else -> item {
                // The following lesson by position; the last lesson gets null, so it has no Next
                // button.
                val next = c.lessons.getOrNull(c.lessons.indexOf(l) + 1)
                // A returned score is merged into the progress map, replacing any earlier score
                // for that lesson.
                LessonView(c.id, l, onDone = { course = c.copy(progress = c.progress + (l.id to it)) },
                    onNext = next?.let { { lesson = it } })
            }
        }
    }
}

@Composable
private fun LessonView(courseId: String, lesson: Lesson, onDone: (LessonScore) -> Unit, onNext: (() -> Unit)?) {
    val scope = rememberCoroutineScope()
    // Answers map each question index to the chosen option index; both states reset when another
    // lesson opens.
    var answers by remember(lesson.id) { mutableStateOf(mapOf<Int, Int>()) }
    var score by remember(lesson.id) { mutableStateOf<LessonScore?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(lesson.title, style = MaterialTheme.typography.headlineSmall)
        lesson.sections.forEach { s ->
            Text(s.heading, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(s.text)
            s.tip?.let { Text("💡 $it", style = MaterialTheme.typography.bodySmall) }
        }
        // Once the quiz is scored, the options lock and the marks and explanations appear.
        val checked = score != null
        lesson.quiz.forEachIndexed { qi, q ->
            Text(q.question, fontWeight = FontWeight.Bold)
            q.options.forEachIndexed { oi, option ->
                val mark = when {
                    // After checking, the correct option always gets a tick and a wrong chosen
                    // option a cross; unchosen wrong options stay plain.
                    !checked -> ""
                    oi == q.correct -> "✅ "
                    answers[qi] == oi -> "❌ "
                    else -> ""
                }
                Row(
                    Modifier.fillMaxWidth().selectable(answers[qi] == oi, enabled = !checked) { answers = answers + (qi to oi) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With onClick null the radio button takes no clicks of its own, so the whole
                    // row handles the selection.
                    RadioButton(selected = answers[qi] == oi, onClick = null)
                    Text(mark + option)
                }
            }
            if (checked && q.explanation.isNotBlank()) Text(q.explanation, style = MaterialTheme.typography.bodySmall)
        }
        val result = score
        if (result == null) {
            // Enabled only when every question has an answer. For example, 2 right of 3 gives
            // LessonScore(2, 3), which shows at once and, for a signed-in user, is also sent; if
            // sending fails, progress is left as it was. An empty quiz is enabled at once and
            // scores 0 of 0.
            Button(
                onClick = {
                    val s = LessonScore(lesson.quiz.indices.count { answers[it] == lesson.quiz[it].correct }, lesson.quiz.size)
                    score = s
                    if (Session.user != null) scope.launch {
                        runCatching { NetworkModule.apiService.lessonDone(courseId, lesson.id, s) }.onSuccess(onDone)
                    }
                },
                enabled = answers.size == lesson.quiz.size,
            ) {
                Text(
                    text = tr("courses.check")
                )
            }
        } else {
            Text(tr("courses.score", "score" to result.score, "total" to result.total), fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Retry clears both states, which unlocks the options and brings back the check
                // button.
                OutlinedButton(onClick = { answers = emptyMap(); score = null }) {
                    Text(
                        text = tr("courses.retry")
                    )
                }
                // Next shows only after checking, and only when a following lesson exists.
                onNext?.let {
                    Button(onClick = it) {
                        Text(
                            text = "${tr("courses.next")} ➡️"
                        )
                    }
                }
            }
        }
    }
}
