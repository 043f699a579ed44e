package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Lays out a column with no children, so this content shows nothing.
 */
@Composable
fun AboutUpdateDialogContent() {
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
    ) {
    }
}
