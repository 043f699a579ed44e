/*
 * Function taking a Composer and change flags that renders MomentOptionsPanel with the captured
 * enabled and selected state, value and both click handlers.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MomentOptionsContent(
    private val isEnabled: Boolean,
    private val isSelected: Boolean,
    private val value: Int?,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val changedBits: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * Ignores the incoming changed value and passes the captured bits with the lowest bit set.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        MomentOptionsPanel(
            isEnabled,
            isSelected,
            value,
            onClick,
            onLongClick,
            composer,
            updateChangedFlags(changedBits or 1)
        )
    }
}
