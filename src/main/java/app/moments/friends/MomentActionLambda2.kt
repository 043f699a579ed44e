/*
 * Function taking a Composer and flags that calls MomentLoadMoreRow when variant is 0 and
 * loadMoreRow for any other value, passing both the same captured enabled, selected and onClick.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class MomentActionLambda2(
    private val enabled: Boolean,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    private val changedBits: Int,
    private val variant: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The changed argument passed in is ignored; the captured changedBits, with the lowest bit
        // set, go through updateChangedFlags instead.
        when (variant) {
            0 -> MomentLoadMoreRow(
                enabled,
                selected,
                onClick,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            else -> loadMoreRow(
                enabled,
                selected,
                onClick,
                composer,
                updateChangedFlags(changedBits or 1)
            )
        }
    }
}
