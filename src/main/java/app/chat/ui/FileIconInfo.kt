package app.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// ─────────────────────────────────────────────────────────────────────────────
// Data Classes
// ─────────────────────────────────────────────────────────────────────────────

/**
 * File icon information
 */
data class FileIconInfo(
    val icon: ImageVector,
    val color: Color,
    val drawableRes: Int? = null
)
