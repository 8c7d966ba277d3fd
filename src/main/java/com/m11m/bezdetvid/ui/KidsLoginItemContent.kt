package com.m11m.bezdetvid.ui

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Square picture tile of the kids' login grid; clickable while no sign-in is in progress.
 */
internal class KidsLoginItemContent(
    private val items: List<Map.Entry<String, String>>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onSignedIn: () -> Unit,
    private val busy: MutableState<Boolean>,
    private val child: MutableState<Boolean>,
    private val pictures: MutableState<Map<String, String>>,
    private val error: MutableState<String?>,
    private val code: MutableState<String>
) {
    @Composable
    public operator fun invoke(
        itemScope: LazyGridItemScope,
        i: Int
    ) {
        val entry = items[i]
        val key = entry.key
        val label = entry.value
        // Keyed on key too, so a slot reused for another entry gets a new lambda and cannot sign
        // in with the previous picture.
        val onClick = remember(scope, context, onSignedIn, key) {
            {
                signInWithPicture(key, scope, child, busy, pictures, error, context, onSignedIn, code)
            }
        }
        // Clicks are off while busy is true, so one tile cannot start a second sign-in. Reading
        // busy.value here redraws the tile when it changes.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(16.dp))
                .border(2.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(16.dp))
                .clickable(enabled = !busy.value, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The label is only displayed; sign-in receives key.
            Text(text = label, fontSize = 32.sp)
        }
    }
}
