/*
 * Shows the filled Material edit icon, with a fixed Chinese content description for accessibility
 * services.
 */
package app.group.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

private object GroupDetailEditIconLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() { Icon(Icons.Default.Edit, contentDescription = "设置群简介") }
}
