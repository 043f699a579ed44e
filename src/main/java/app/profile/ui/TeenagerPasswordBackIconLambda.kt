/*
 * Draws the 32 dp dark-tinted back arrow for the teenager password screen. The class holds no
 * state, so one shared companion instance can be reused as the composable.
 */
package app.profile.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class TeenagerPasswordBackIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "返回",
            modifier = Modifier.size(32.dp),
            tint = Color(0xFF222222)
        )
    }

    companion object {
        /**
         * A single shared instance, which stays valid because invoke depends on no fields.
         */
        val instance = TeenagerPasswordBackIconLambda()
    }
}
