/*
 * Draws the top-bar add drawable at 22dp.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

/**
 * Uses Image rather than Icon, so no tint is applied and the drawable keeps its own colours.
 */
val TopBarAddImageComposable: @Composable () -> Unit = {
    androidx.compose.foundation.Image(
        painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_jiexinmishi_topbar_add),
        contentDescription = "添加",
        modifier = androidx.compose.ui.Modifier.size(22.dp)
    )
}
