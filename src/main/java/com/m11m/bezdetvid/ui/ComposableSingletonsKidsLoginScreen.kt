package com.m11m.bezdetvid.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.m11m.bezdetvid.i18n.tr

/**
 * Что решает: Compose-лямбды шаблона ввода кода класса.
 */
object `ComposableSingletons$KidsLoginScreenKt` {
    /**
     * "ABC123" is a fixed literal outside tr, so it looks the same in every language.
     */
    @Suppress("unused")
    internal val `lambda$-138174071`: @Composable () -> Unit = {
        Text(text = "ABC123")
    }

    /**
     * The RowScope receiver lets this label fill a Row-based content slot, such as a Material3
     * button's.
     */
    @Suppress("unused")
    internal val `lambda$1480532402`: @Composable RowScope.() -> Unit = {
        Text(text = tr("kidsLogin.next"), style = MaterialTheme.typography.titleMedium)
    }

    @Suppress("unused")
    internal val `lambda$391161596`: @Composable RowScope.() -> Unit = {
        Text(text = tr("kidsLogin.otherClass"))
    }

    @Suppress("unused")
    internal val `lambda$-1395839232`: @Composable RowScope.() -> Unit = {
        Text(text = tr("common.delete"))
    }

    @Suppress("unused")
    internal val `lambda$168370601`: @Composable RowScope.() -> Unit = {
        Text(text = tr("kidsLogin.notMe"))
    }
}
