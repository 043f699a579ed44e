/*
 * Draws the friend-request screen header: a top bar whose back action calls the supplied onClick,
 * followed by a thin divider, stacked in a top-aligned column.
 */
package friends.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.fraud.ui.TopBar

/**
 * Header composable for the friend-request list screen.
 */
class FriendListHeader(private val onClick: () -> Unit) {
    @Composable
    fun Content() {
        Column(verticalArrangement = Arrangement.Top) {
            TopBar(
                title = "新朋友",
                onBackClick = onClick,
                contentColor = Color(0xFF333333L)
            )
            // The 0.5 dp line separates the bar from whatever is placed after this header.
            HorizontalDivider(
                thickness = 0.5.dp,
                color = Color(0xFFEDEDEDL)
            )
        }
    }
}
