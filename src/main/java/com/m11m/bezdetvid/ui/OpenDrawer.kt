/*
 * Suspends the caller until the given Compose drawer finishes opening.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
