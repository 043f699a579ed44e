package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Picker body; the selected tab lives in the caller's MutableState, so the tab survives this
 * object being recreated.
 */
class EmojiPickerContent(
    private val items: List<String>,
    private val onEmojiSelected: (String) -> Unit,
    private val selectedTab: MutableState<EmojiCategory>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val currentTab = selectedTab.value
        // remember keeps one handler instance across recompositions, and writing the state
        // recomposes every reader of it.
        val tabSelectHandler = remember { { tab: EmojiCategory -> selectedTab.value = tab } }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            // Third argument is false when items is empty.
            EmojiPickerViews.emojiCategoryTabs(category = currentTab, onCategorySelected = tabSelectHandler, items.isNotEmpty())
            Divider(color = MaterialTheme.colorScheme.outlineVariant)
            EmojiPickerViews.emojiGrid(selectedTab.value, items, onEmojiSelected)
        }
    }
}
