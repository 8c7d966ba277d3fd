package com.m11m.bezdetvid.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.m11m.bezdetvid.network.CourseSummary

class CoursesItemContent(
    private val items: List<Any?>,
    private val onOpen: (CourseSummary) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        i: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Only when the caller left these bits unset: 4 marks scope changed, 2 unchanged; the next
        // block does the same for i with 32 and 16.
        if (dirty and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if (dirty and 0x30 == 0) {
            dirty = dirty or if (composer.changed(i)) 32 else 16
        }
        // Skips the body only when scope and i are both unchanged and bit 1 is clear; 146 is
        // 128+16+2.
        if (!composer.shouldExecute(
                dirty and 0x93 != 146,
                dirty and 1
            )
        ) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // The cast throws if the list holds anything but CourseSummary.
            val s = items[i] as CourseSummary
            val onOpen = onOpen
            composer.startReplaceGroup(-1259219783)
            sourceInformation(composer, "CN(c)*195@10836L16,195@10854L1536,195@10797L1593:GamesCoursesScreens.kt#j7q4uq")
            val cardModifier = Modifier.fillMaxWidth()
            sourceInformationMarkerStart(composer, -1010451647, "CC(remember):GamesCoursesScreens.kt#9igjgp")
            // The click lambda is rebuilt when onOpen or the course changes, so the card never
            // opens a previous course.
            val invalid = composer.changed(onOpen) or composer.changed(s)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                val value = CourseCardClick(onOpen, s)
                composer.updateRememberedValue(value)
                remembered = value
            }
            val onClick = remembered as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            Card(
                modifier = cardModifier.clickable(onClick = onClick),
                content = rememberComposableLambda(878063615, true, CourseCardBody(s), composer, 54),
                composer = composer,
                changed = 196608,
                changed1 = 30
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
