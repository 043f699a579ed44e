/*
 * Renders a 24dp back arrow in primaryColor; AutoMirrored flips it for right-to-left layouts, and
 * "返回" is the text accessibility services read.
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
private fun TopBarBackIconComposable() {
	Icon(
		imageVector = Icons.AutoMirrored.Filled.ArrowBack,
		contentDescription = "返回",
		modifier = Modifier.size(24.dp),
		tint = primaryColor
	)
}
