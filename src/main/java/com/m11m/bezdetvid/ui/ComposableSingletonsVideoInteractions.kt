package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.m11m.bezdetvid.i18n.tr

/**
 * Что решает: Compose-лямбды блока комментариев и жалоб.
 */
object `ComposableSingletons$VideoInteractionsKt` {
    /**
     * Empty body: invoking it emits no UI.
     */
    @Suppress("unused")
    internal val `lambda$-933169126`: @Composable () -> Unit = {}

    /**
     * The emoji prefix is added outside tr, so translated strings carry no icon of their own.
     */
    @Suppress("unused")
    internal val `lambda$668341891`: @Composable RowScope.() -> Unit = {
        Text(text = "⭐ " + tr("player.addFavorite"))
    }

    /**
     * No RowScope receiver, unlike the button labels, so it fits a plain composable slot.
     */
    @Suppress("unused")
    internal val `lambda$1469079868`: @Composable () -> Unit = {
        Text(text = tr("player.commentPlaceholder"))
    }

    @Suppress("unused")
    internal val `lambda$1145567028`: @Composable RowScope.() -> Unit = {
        Text(text = "💬 " + tr("player.send"))
    }

    @Suppress("unused")
    internal val `lambda$-586369726`: @Composable RowScope.() -> Unit = {
        Text(text = "🚩 " + tr("report.button"))
    }

    @Suppress("unused")
    internal val `lambda$-684494804`: @Composable () -> Unit = {
        Text(text = tr("report.note"))
    }

    @Suppress("unused")
    internal val `lambda$-1664368107`: @Composable RowScope.() -> Unit = {
        Text(text = tr("report.send"))
    }
}
