package com.m11m.bezdetvid.ui

import androidx.compose.runtime.Composable

/**
 * Object vals are built once, so every use shares one lambda instance.
 */
object `ComposableSingletons$SplashScreenKt` {
    // Splash screen with a no-op timeout callback
    @Suppress("unused")
    internal val `lambda$477270677`: @Composable () -> Unit = {
        SplashScreen(onTimeout = {})
    }
}
