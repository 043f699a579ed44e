/*
 * Supplies a filled Clear icon as shared composable content, with a fixed content description.
 */
package app.group.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val ClearFilterIconLambda: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Clear, contentDescription = "\u6e05\u9664")
}
