package com.m11m.bezdetvid.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.m11m.bezdetvid.network.KidChild
import kotlinx.coroutines.CoroutineScope

/** Tap on a picture: hands the picture's key on to pick. */
private fun pickOnClick(
    key: String, scope: CoroutineScope, child: MutableState<KidChild?>, busy: MutableState<Boolean>,
    pictures: MutableState<List<String>>, error: MutableState<String?>,
    context: Context, onSignedIn: () -> Unit, code: MutableState<String>,
): () -> Unit = {
    pick(scope, child, busy, pictures, error, context, onSignedIn, code, key)
}
