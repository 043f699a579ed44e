/*
 * Holds the arguments for a QrCardDialog and, when invoked as a composable, renders that dialog
 * with the colour, texts, enabled flag and click handler passed through unchanged.
 */
package app.profile.ui

import androidx.compose.runtime.Composable

internal class FormCardUpdateScope(
    val backgroundColor: Long,
    val title: String,
    val subtitle: String,
    val caption: String,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val changed: Int
) {

    @Composable
    operator fun invoke() =
        QrCardDialog(
            backgroundColor,
            title,
            subtitle,
            caption,
            enabled,
            onClick
        )
}
