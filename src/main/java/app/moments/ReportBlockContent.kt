/*
 * Stores a day cell's title, its enabled, selected and highlighted flags, a click handler and a
 * modifier. When invoked, it renders them through MomentsComponents.calendarDay.
 */
package app.moments

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ReportBlockContent(
    private val title: String,
    private val isEnabled: Boolean,
    private val isSelected: Boolean,
    private val isHighlighted: Boolean,
    private val onClick: () -> Unit,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        MomentsComponents.calendarDay(
            title,
            isEnabled,
            isSelected,
            isHighlighted,
            onClick,
            modifier
        )
    }
}
