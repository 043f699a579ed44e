package app.group.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * Content of the create-group text button in GroupListScreen.
 */
internal val CreateGroupButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = "创建群聊",
        color = MaterialTheme.colorScheme.onSurface,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
