/*
 * Draws one selectable tile for a kid: a rounded, outlined column with the kid's avatar above the
 * bold, centred name. Tapping it makes that kid the current child in state the caller owns, and
 * resets the shared pictures list and error, so the caller's screen recomposes around the new
 * choice.
 */
package com.m11m.bezdetvid.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.m11m.bezdetvid.network.KidChild

@Composable
private fun KidTile(
    kid: KidChild,
    child: MutableState<KidChild?>,
    pictures: MutableState<List<String>>,
    error: MutableState<String?>,
) {
    // Modifier order matters here: clip comes before clickable so the press ripple stays inside
    // the rounded corners, and padding comes last so the 8 dp inset is still part of the tap area.
    Column(
        Modifier
            .clip(RoundedCornerShape(16.dp))
            .border(BorderStroke(2.dp, MaterialTheme.colorScheme.outlineVariant), RoundedCornerShape(16.dp))
            .clickable(onClick = remember(kid) {
                // Choosing a kid clears the pictures entered so far and any error
                {
                    // The click handler is remembered per kid, so a new lambda is built only when
                    // this tile shows a different kid.
                    child.value = kid
                    pictures.value = emptyList()
                    error.value = null
                }
            })
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KidAvatar(kid)
        Spacer(Modifier.height(4.dp))
        Text(
            kid.name,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
