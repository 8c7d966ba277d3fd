/*
 * Fetches the class for the trimmed code into cls. On any failure it puts a translated message for
 * the error code into error and leaves cls unchanged. Busy is cleared in both cases.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.runtime.MutableState
import com.m11m.bezdetvid.i18n.trError
import com.m11m.bezdetvid.network.KidsClass
import com.m11m.bezdetvid.network.NetworkModule

/** Loads a class by its code for the screen. */
private suspend fun fetchKidsClass(
    code: MutableState<String>, cls: MutableState<KidsClass?>,
    error: MutableState<String?>, busy: MutableState<Boolean>,
) {
    runCatching { NetworkModule.apiService.kidsClass(code.value.trim()) }
        .onSuccess { cls.value = it }
        .onFailure { error.value = trError(NetworkModule.errorCode(it)) }
    busy.value = false
}
