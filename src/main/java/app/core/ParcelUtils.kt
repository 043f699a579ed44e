package app.core

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

object ParcelUtils {

    /**
     * The one shape that clips avatars and their placeholders, so every avatar form looks alike.
     */
    fun brandAvatarShape(): Shape = CircleShape
}
