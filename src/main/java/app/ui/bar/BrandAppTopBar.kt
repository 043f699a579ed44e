/*
 * Wraps the Material3 CenterAlignedTopAppBar so that one contentColor tints the title, the
 * navigation icon and the actions, while the caller supplies the title, actions and window insets.
 * A back button shows only when onBackClick is non-null, and actions default to EmptyRowContent,
 * which draws nothing.
 */
package app.ui.bar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Centered brand top bar.
 *
 * @param onBackClick when set, a back button is shown as navigation icon
 * @param contentColor tint of the title, navigation icon and actions
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandAppTopBar(
    titleContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = { with(EmptyRowContent) { invoke() } },
    containerColor: Color = Color.White,
    contentColor: Color = Color(0xFF222222),
    windowInsets: WindowInsets
) {
    // Maps contentColor onto all three foreground slots, while the bar background takes
    // containerColor.
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = containerColor,
        navigationIconContentColor = contentColor,
        titleContentColor = contentColor,
        actionIconContentColor = contentColor
    )

    CenterAlignedTopAppBar(
        title = titleContent,
        modifier = modifier,
        navigationIcon = {
            if (onBackClick != null) {
                // The navigation slot is always passed but stays empty when onBackClick is null,
                // and the null check lets onBackClick serve directly as the click handler.
                IconButton(onClick = onBackClick) {
                    BrandAppTopBarBackIcon()
                }
            }
        },
        actions = actions,
        windowInsets = windowInsets,
        colors = colors
    )
}
