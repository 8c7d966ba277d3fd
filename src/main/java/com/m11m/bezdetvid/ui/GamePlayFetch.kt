package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.Game
import com.m11m.bezdetvid.network.NetworkModule

internal suspend fun fetchGame(
    gameId: String,
    game: MutableState<Game?>,
    offset: MutableDoubleState,
    error: MutableState<String?>
) {
    // On success the error is cleared after the state is applied; on failure the message is set
    // before the reload runs.
    runCatching { NetworkModule.apiService.startGame(gameId) }
        .onSuccess { applyGameState(game, offset, it); setGameError(error, null) }
        .onFailure { t ->
            // Show the error, then load the game again
            setGameError(error, trError(NetworkModule.errorCode(t)))
            loadGamePlay(gameId, game, offset, error)
        }
}

/** Shows [g] and keeps the offset between the server's clock and this device's, in seconds. */
internal fun applyGameState(game: MutableState<Game?>, offset: MutableDoubleState, g: Game) {
    g.state?.now?.let { offset.doubleValue = it - System.currentTimeMillis() / 1000.0 }
    game.value = g
}

internal fun setGameError(error: MutableState<String?>, message: String?) {
    error.value = message
}

/** Loads the game with its current state; a failure shows its error. */
internal suspend fun loadGamePlay(
    gameId: String,
    game: MutableState<Game?>,
    offset: MutableDoubleState,
    error: MutableState<String?>
) {
    runCatching { NetworkModule.apiService.game(gameId) }
        .onSuccess { applyGameState(game, offset, it) }
        .onFailure { setGameError(error, trError(NetworkModule.errorCode(it))) }
}
