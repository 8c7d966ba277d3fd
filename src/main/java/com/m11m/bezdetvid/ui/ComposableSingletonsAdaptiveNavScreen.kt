package com.m11m.bezdetvid.ui

import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.layout.ThreePaneScaffoldScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/** Shared composable lambdas used by the adaptive navigation screen. */
object `ComposableSingletons$AdaptiveNavScreenKt` {

    /**
     * One shared instance with a fixed key, so the scaffold gets the same lambda on every
     * composition. The scope receiver is unused.
     */
    @OptIn(ExperimentalMaterial3AdaptiveApi::class)
    internal val `lambda$276998436`: @Composable ThreePaneScaffoldScope.() -> Unit = composableLambdaInstance(
        276998436,
        false,
        @Composable { _: ThreePaneScaffoldScope -> EmptyDetailPlaceholder() }
    ) as @Composable ThreePaneScaffoldScope.() -> Unit
}
