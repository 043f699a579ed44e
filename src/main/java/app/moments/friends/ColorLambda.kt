/*
 * Restart lambda that runs TransparentMomentStatusBar again with its two captured color values,
 * both flags and the captured flag words when Compose invokes it with a composer.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ColorLambda(
    val primaryColor: Long,
    val secondaryColor: Long,
    val enabled: Boolean,
    val selected: Boolean,
    val changedFlags: Int,
    val extraFlags: Int,
    val mode: Int
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(composer: Composer?, i: Int?) {
        val currentCompositeKeyHash = changedFlags or 1
        // The second flag word is passed as is, while the first gets bit 0 set and goes through
        // updateChangedFlags.
        val currentCompositeKeyHash2 = extraFlags
        composer as Composer
        // Each branch makes the same call with the same arguments, so the mode value does not
        // change what is drawn.
        when (mode) {
            0 -> TransparentMomentStatusBar(primaryColor, secondaryColor, enabled, selected, composer,
                updateChangedFlags(currentCompositeKeyHash),
                currentCompositeKeyHash2)
            1 -> TransparentMomentStatusBar(primaryColor, secondaryColor, enabled, selected, composer,
                updateChangedFlags(currentCompositeKeyHash),
                currentCompositeKeyHash2)
            else -> TransparentMomentStatusBar(primaryColor, secondaryColor, enabled, selected, composer,
                updateChangedFlags(currentCompositeKeyHash),
                currentCompositeKeyHash2)
        }
    }
}
