/*
 * Shows a fixed Chinese section label as a lazy list header. It uses 16dp horizontal and 8dp
 * vertical padding, the theme's primary color and labelMedium type.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ListHeaderLabelA {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            text = "聊天记录",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
