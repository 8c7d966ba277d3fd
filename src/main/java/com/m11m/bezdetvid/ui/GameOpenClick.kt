/*
 * Handles a click on a game: with no session user it calls onLogin, otherwise it opens the game by
 * its id.
 */
package com.m11m.bezdetvid.ui

import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.network.Game

internal class GameOpenClick(
    private val onLogin: () -> Unit,
    private val onOpen: (String) -> Unit,
    private val game: Game
) : () -> Unit {
    override fun invoke() {
        if (Session.user == null) onLogin() else onOpen(game.id)
    }
}
