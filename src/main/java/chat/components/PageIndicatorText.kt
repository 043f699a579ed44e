/*
 * Shows a one-based page counter for an image pager as small white text.
 */
package chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Page indicator composable
 */
class PageIndicatorText(val pagerState: PagerState, val imageUrls: List<*>) {
    @Composable
    operator fun invoke() {
        // currentPage is zero-based, so with 5 images the first page shows 1/5 and the last 5/5;
        // the total comes from the list size, not from the pager.
        val pageIndicatorText = "${pagerState.currentPage + 1}/${imageUrls.size}"
        Text(
            text = pageIndicatorText,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
