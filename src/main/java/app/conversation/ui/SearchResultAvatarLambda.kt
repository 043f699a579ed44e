/*
 * Composable avatar for a search result: a 40 dp Surface shaped by ParcelUtils.brandAvatarShape
 * and filled with the theme's primaryContainer color, wrapping SearchResultAvatar.
 */
package app.conversation.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.ParcelUtils

class SearchResultAvatarLambda(private val primaryText: kotlin.String, private val secondaryText: kotlin.String) {
    @Composable
    operator fun invoke() {
        Surface(
                modifier = Modifier.size(40.dp),
                shape = ParcelUtils.brandAvatarShape(),
                color = MaterialTheme.colorScheme.primaryContainer
        ) { app.conversation.ui.SearchResultAvatar(avatarUrl = primaryText, displayName = secondaryText) }
    }
}
