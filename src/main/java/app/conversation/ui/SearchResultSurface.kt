/*
 * Draws a 40 dp surface with the brand avatar shape on the primary container colour. Inside it,
 * SearchResultAvatarContent renders the given conversation and search query.
 */
package app.conversation.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.ParcelUtils
import com.garvira.zone.app.domain.model.Conversation

class SearchResultSurface(
    private val conversation: Conversation,
    private val query: String,
) {
    @Composable
    fun Content() {
        // The fixed size gives every search result an avatar of the same dimensions.
        Surface(
            modifier = Modifier.size(40.dp),
            shape = ParcelUtils.brandAvatarShape(),
            color = MaterialTheme.colorScheme.primaryContainer,
        ) {
            SearchResultAvatarContent(conversation, query)
        }
    }
}
