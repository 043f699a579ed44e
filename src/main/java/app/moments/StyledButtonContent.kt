/*
 * Stores a button's label, colours, click handler and enabled flag, so a composable invoke can
 * draw it through MomentsComponents.meetingActionButton.
 */
package app.moments

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class StyledButtonContent(
    private val text: String,
    private val textColor: Color,
    private val backgroundColor: Color,
    private val onClick: () -> Unit,
    private val enabled: Boolean,
) {

    @Composable
    operator fun invoke() { MomentsComponents.meetingActionButton(text, textColor, backgroundColor, onClick, enabled) }
}
