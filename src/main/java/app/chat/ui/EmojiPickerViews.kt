/*
 * Draws an emoji picker: a fixed-height sheet with a row of category tabs above an eight-column
 * grid of tappable emoji. emojiPicker holds the selected category as state, starting at SMILEYS,
 * and passes it to both emojiCategoryTabs and emojiGrid. Tapping a tab writes the new category
 * back, which recomposes both. emojiGrid turns the category into a list of Emoji, and each cell is
 * an emojiItem whose tap hands the emoji's unicode string to the caller's onEmojiSelected.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object EmojiPickerViews {

    @Composable
    fun emojiGrid(
        category: EmojiCategory,
        recent: List<String>,
        onEmojiSelected: (String) -> Unit
    ) {
        // The list is kept across recompositions and rebuilt only when category or recent changes;
        // recent is compared by equality, so a new but equal list keeps the cached items.
        val items = remember(category, recent) {
            // Recent emoji arrive as plain strings, so each is wrapped in an Emoji with the RECENT
            // category and an empty list, giving both branches the same element type; an empty
            // recent list gives an empty grid.
            if (category == EmojiCategory.RECENT) {
                recent.map { Emoji(it, EmojiCategory.RECENT, emptyList()) }
            } else {
                // The when has no else, so it must name every EmojiCategory value, and adding a
                // category will not compile until it is mapped here.
                when (category) {
                    EmojiCategory.RECENT -> emptyList()
                    EmojiCategory.SMILEYS -> EmojiData.smileys
                    EmojiCategory.GESTURES -> EmojiData.gestures
                    EmojiCategory.ANIMALS -> EmojiData.animals
                    EmojiCategory.FOOD -> EmojiData.food
                    EmojiCategory.TRAVEL -> EmojiData.travel
                    EmojiCategory.OBJECTS -> EmojiData.objects
                    EmojiCategory.SYMBOLS -> EmojiData.symbols
                }
            }
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(8),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // No key is given, so cells are tracked by position and a category switch reuses cells
            // at the same index for the new emoji.
            items(items) { emoji ->
                emojiItem(emoji = emoji.unicode, onClick = { onEmojiSelected(emoji.unicode) })
            }
        }
    }

    /**
     * Selection is shown only by the tab's text color, because the indicator slot is empty; the
     * RECENT tab is disabled when showRecent is false, and clicks are blocked both by enabled and
     * by the guard in onClick.
     */
    @Composable
    fun emojiCategoryTabs(
        category: EmojiCategory,
        onCategorySelected: (EmojiCategory) -> Unit,
        showRecent: Boolean
    ) {
        // The enum ordinal matches the tab index because the tabs below are emitted in values()
        // order.
        ScrollableTabRow(
            selectedTabIndex = category.ordinal,
            modifier = Modifier.fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
            edgePadding = 0.dp,
            indicator = {},
            tabs = {
                val categories = EmojiCategory.values().toList()
                categories.forEach { cat ->
                    val isSelected = category == cat
                    val isDisabled = cat == EmojiCategory.RECENT && !showRecent
                    androidx.compose.material3.Tab(
                        selected = isSelected,
                        onClick = { if (!isDisabled) onCategorySelected(cat) },
                        enabled = !isDisabled,
                        text = {
                            Text(
                                text = cat.icon,
                                color = if (isSelected) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.onSurface
                            )
                        }
                    )
                }
            }
        )
    }

    /**
     * Full emoji picker with category tabs and grid.
     */
    @Composable
    fun emojiPicker(
        onEmojiSelected: (String) -> Unit,
        recentEmojis: List<String> = emptyList(),
        modifier: Modifier = Modifier
    ) {
        // Held here so tabs and grid share one selection. If RECENT is selected and recentEmojis
        // later becomes empty, the selection stays on RECENT, so the grid shows nothing while that
        // tab is disabled.
        val selectedCategory = remember { mutableStateOf(EmojiCategory.SMILEYS) }

        Surface(
            modifier = modifier.fillMaxWidth().height(320.dp),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 2.dp
        ) {
            Column {
                emojiCategoryTabs(
                    category = selectedCategory.value,
                    onCategorySelected = { selectedCategory.value = it },
                    showRecent = recentEmojis.isNotEmpty()
                )
                emojiGrid(
                    category = selectedCategory.value,
                    recent = recentEmojis,
                    onEmojiSelected = onEmojiSelected
                )
            }
        }
    }

    @Composable
    fun emojiItem(
        emoji: String,
        onClick: () -> Unit
    ) {
        // The emoji is centered in a fixed 44 dp square with a rounded background, and a tap
        // anywhere in the square runs onClick.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clickable(onClick = onClick)
                .background(
                    MaterialTheme.colorScheme.surface,
                    RoundedCornerShape(8.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = emoji,
                fontSize = 28.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
