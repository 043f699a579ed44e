package app.conversation.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Unarchive
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 取消归档操作图标的复用composable
 */
internal val UnarchiveIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Unarchive,
        contentDescription = "取消归档",
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}
