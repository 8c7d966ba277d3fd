/*
 * Suspends the caller until the given Compose drawer finishes closing.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
