/*
 * Draws one emoji category tab with the category name in large text above its code. The code is
 * tinted with the primary color only when this category equals the selected one.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class EmojiCategoryTabContent(
    val category: EmojiCategory,
    val selectedCategory: EmojiCategory
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The ColumnScope receiver is unused. A nested Column adds 8dp padding and centers both
        // texts horizontally.
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = category.name, fontSize = 24.sp, modifier = Modifier.padding(bottom = 4.dp))
            Text(
                text = category.code,
                color = if (category == selectedCategory) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
