/*
 * Draws the back arrow that BrandAppTopBar shows as its navigation icon; because the icon is
 * auto-mirrored, the arrow flips to point right in right-to-left layouts.
 */
package app.ui.bar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * 顶栏返回：`AutoMirrored.ArrowBack` + contentDescription="返回"。
 */
object BrandAppTopBarBackIcon {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回"
        )
    }
}
