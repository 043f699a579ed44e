/*
 * Supplies a small filled Clear icon as composable content, fixed at 16 dp.
 */
package app.group.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a top-level value, one lambda instance is shared by every caller.
 */
val ClearIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Clear,
        contentDescription = "\u6e05\u7a7a",
        modifier = Modifier.size(16.dp)
    )
}
