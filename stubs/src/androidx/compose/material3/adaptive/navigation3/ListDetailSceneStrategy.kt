// Stand-in for material3's adaptive-navigation3 list-detail strategy, which no registry serves:
// entries marked as list and detail panes share the screen side by side when the directive allows
// two horizontal partitions; otherwise NavDisplay shows the top entry alone.
package androidx.compose.material3.adaptive.navigation3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.material3.adaptive.layout.PaneScaffoldDirective
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.scene.Scene
import androidx.navigation3.scene.SceneStrategy
import androidx.navigation3.scene.SceneStrategyScope

private const val PANE = "ListDetailPane"
private const val DETAIL = "detail"

private class ListPane(val detailPlaceholder: @Composable () -> Unit)

private class ListDetailScene<T : Any>(
    override val key: Any,
    private val list: NavEntry<T>,
    private val detail: NavEntry<T>?,
    override val previousEntries: List<NavEntry<T>>,
    private val directive: PaneScaffoldDirective,
) : Scene<T> {
    override val entries = listOfNotNull(list, detail)
    override val content: @Composable () -> Unit = {
        Row {
            // Both panes get equal halves here. The library's strategy lays its panes out through
            // its pane scaffold instead.
            Box(Modifier.weight(1f).fillMaxHeight()) { list.Content() }
            Spacer(Modifier.width(directive.horizontalPartitionSpacerSize))
            Box(Modifier.weight(1f).fillMaxHeight()) {
                detail?.Content() ?: (list.metadata[PANE] as ListPane).detailPlaceholder()
            }
        }
    }
}

class ListDetailSceneStrategy<T : Any>(private val directive: PaneScaffoldDirective) : SceneStrategy<T> {
    override fun SceneStrategyScope<T>.calculateScene(entries: List<NavEntry<T>>): Scene<T>? {
        if (directive.maxHorizontalPartitions < 2) return null
        val top = entries.lastOrNull() ?: return null
        val listAt = entries.indexOfLast { it.metadata[PANE] is ListPane }
        if (listAt < 0) return null
        // The list pairs with the top entry when that is a detail pane, or shows its placeholder.
        val detail = top.takeIf { it.metadata[PANE] == DETAIL }
        if (detail == null && top !== entries[listAt]) return null
        val list = entries[listAt]
        return ListDetailScene(list.contentKey, list, detail, entries.dropLast(1), directive)
    }

    companion object {
        fun listPane(detailPlaceholder: @Composable () -> Unit = {}): Map<String, Any> =
            mapOf(PANE to ListPane(detailPlaceholder))

        fun detailPane(): Map<String, Any> = mapOf(PANE to DETAIL)
    }
}

@Composable
fun <T : Any> rememberListDetailSceneStrategy(directive: PaneScaffoldDirective): ListDetailSceneStrategy<T> =
    remember(directive) { ListDetailSceneStrategy(directive) }
