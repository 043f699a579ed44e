package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class GroupOwnerLabel : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Text is white and draws no background here, so the caller must supply a contrasting one.
        Text(
            text = "\u7fa4\u4e3b",
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }

    companion object {
        /**
         * Shared single instance; the class holds no state, so every caller can reuse it.
         */
        val ownerLabelInstance: @Composable () -> Unit = GroupOwnerLabel()
    }
}
