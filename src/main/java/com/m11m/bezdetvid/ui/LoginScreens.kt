package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.m11m.bezdetvid.data.SsoLogin
import com.m11m.bezdetvid.i18n.tr
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.DemoAccounts
import com.m11m.bezdetvid.network.NetworkModule
import kotlinx.coroutines.launch

/**
 * Offers the SSO sign-in when GET config enables it, with its progress and error. Returns true
 * while it is offered, so that a caller can leave its own sign-in out.
 */
@Composable
fun SsoLoginBlock(kids: Boolean): Boolean {
    val context = LocalContext.current
    val enabled by produceState(false) {
        value = runCatching { NetworkModule.apiService.config().ssoEnabled }.getOrDefault(false)
    }
    if (!enabled) return false
    Text(tr(if (kids) "sso.kidsHint" else "sso.hint"), style = MaterialTheme.typography.bodyMedium)
    Button(onClick = { SsoLogin.start(context) }, enabled = !SsoLogin.busy, modifier = Modifier.fillMaxWidth()) {
        Text(if (SsoLogin.busy) tr("sso.busy") else tr("sso.button"))
    }
    SsoLogin.error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) }
    return true
}

@Composable
internal fun LoginScreen(onMenu: () -> Unit, onSignedIn: () -> Unit, onKids: () -> Unit, onDemo: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        ShellTopBar(tr("nav.login"), onMenu)
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SsoLoginBlock(false)
            OutlinedTextField(
                username.value, { username.value = it }, label = { usernameText() },
                singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                password.value, { password.value = it }, label = { passwordText() },
                singleLine = true, visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth(),
            )
            if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
            Button(
                onClick = {
                    busy.value = true
                    error.value = ""
                    scope.launch { signIn(context, onSignedIn, username, password, error, busy) }
                },
                enabled = !busy.value && username.value.isNotBlank() && password.value.isNotEmpty(),
                modifier = Modifier.fillMaxWidth(),
            ) { loginButtonContent() }
            OutlinedButton(onClick = onKids, modifier = Modifier.fillMaxWidth()) { kidsLoginButtonText() }
            OutlinedButton(onClick = onDemo, modifier = Modifier.fillMaxWidth()) { tryDemoText() }
        }
    }
}

/** The deployment's demo schools and accounts; an account signs in with the shared password. */
@Composable
internal fun DemoScreen(onMenu: () -> Unit, onSignedIn: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    var open by remember { mutableStateOf(false) }
    val demo by produceState<Result<DemoAccounts>?>(null) {
        value = runCatching { NetworkModule.apiService.demoAccounts() }
    }
    Column(Modifier.fillMaxSize()) {
        ShellTopBar(tr("nav.demo"), onMenu)
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val d = demo?.getOrElse { e -> Text(trError(NetworkModule.errorCode(e))); null }
            if (demo == null) CircularProgressIndicator()
            if (d == null) return@Column
            Text(tr("demo.intro"), style = MaterialTheme.typography.bodyLarge)
            d.schools.forEach { school ->
                Text(listOfNotNull(school.name, school.city).joinToString(", "), fontWeight = FontWeight.Bold)
                school.classes.forEach { c -> Text("• " + listOfNotNull(c.name, c.teacher).joinToString(" – ")) }
            }
            Button(onClick = { open = !open }, modifier = Modifier.fillMaxWidth()) { demoBsOpenText() }
            if (open) d.accounts.forEach { a ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text("${a.name} (${tr("demo.role.${a.role}")})", fontWeight = FontWeight.Bold)
                        Text(listOfNotNull(a.school, a.className, a.relatedName).joinToString(" · "))
                        Text(tr("demo.credentials", "username" to a.username, "password" to d.password))
                        OutlinedButton(
                            onClick = {
                                username.value = a.username
                                password.value = d.password
                                busy.value = true
                                error.value = ""
                                scope.launch { signIn(context, onSignedIn, username, password, error, busy) }
                            },
                            enabled = !busy.value,
                        ) { demoBsSignInText() }
                    }
                }
            }
            if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
        }
    }
}
