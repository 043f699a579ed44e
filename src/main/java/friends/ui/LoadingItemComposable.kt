/*
 * Shows a small centered spinner as a full-width lazy-list row; because Content extends
 * LazyItemScope, it can be called only where a lazy list's item content supplies that receiver.
 */
package friends.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Loading indicator shown as an item of a lazy list.
 */
object LoadingItemComposable {
    @Composable
    fun LazyItemScope.Content() {
        // The 16 dp padding on each side of the 24 dp indicator makes the row about 56 dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp
            )
        }
    }
}
