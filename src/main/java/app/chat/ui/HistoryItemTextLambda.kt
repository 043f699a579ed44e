/*
 * Draws one chat-history tab label, reading the shared UI state on each composition so the styling
 * follows the selection.
 */
package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class HistoryItemTextLambda(
    private val item: ChatTab,
    private val selectedState: State<ChatHistoryUiState>
) {
    @Composable
    fun Content() {
        // The selected tab is drawn in the brand colour and semibold; other tabs are drawn muted
        // and at normal weight.
        val isSelected = selectedState.value.selectedTab == item
        Text(
            text = item.label,
            color = if (isSelected) brandPrimaryColor() else mutedTextColor,
            fontSize = 15.sp,
            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
