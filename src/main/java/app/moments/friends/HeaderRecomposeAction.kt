/*
 * Holds header-bar arguments so that momentHeaderBar can later be called as a composable with
 * exactly these values.
 */
package app.moments.friends

import androidx.compose.runtime.Composable

class HeaderRecomposeAction(
    private val label: String,
    private val progress: Float,
    private val onClick: () -> Unit,
    private val caption: String
) {
    @Composable
    operator fun invoke() { momentHeaderBar(label, progress, onClick, caption) }
}
