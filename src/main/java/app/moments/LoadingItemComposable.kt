/*
 * Shows a centred, full-width loading line as a list row.
 */
package app.moments

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The LazyItemScope receiver lets this be passed straight to a lazy list's item builder, and the
 * 12dp vertical padding sets the row height around the text.
 */
val LoadingItemComposable: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "加载中...",
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        color = loadingTextColor,
        fontSize = 14.sp,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center
    )
}
