/*
 * Provides a composable that, when invoked, draws the auto-mirrored back-arrow icon, which flips
 * in right-to-left layouts, with a fixed content description.
 */
package chat.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableLambdaHolder {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "关闭搜索"
        )
    }
}
