/*
 * Draws a 24dp back arrow tinted with primaryColor; the auto-mirrored vector flips in
 * right-to-left layouts, and accessibility services announce its "返回" description.
 */
package app.profile.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun BackIconComposable() {
	Icon(
		imageVector = Icons.AutoMirrored.Filled.ArrowBack,
		contentDescription = "返回",
		modifier = Modifier.size(24.dp),
		tint = primaryColor
	)
}
