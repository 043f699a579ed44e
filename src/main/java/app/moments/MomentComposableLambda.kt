/*
 * Chooses between two moment composables by variant and forwards the Compose composer and change
 * flags to the one it picks.
 */
package app.moments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.domain.model.Moment
import app.moments.friends.FriendsScreenKt

class MomentComposableLambda(
    private val moment: Moment,
    private val changedBits: Int,
    private val variant: Int,
) {
    operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        when (variant) {
            // Bit 1 is forced on in changedBits before updateChangedFlags runs, and only variant 0
            // renders the author avatar. Every other variant renders the likes row.
            0 -> GedadaSimpleCreationScreenKt.authorAvatar(moment = moment, composable = composer, changed = updateChangedFlags(changedBits or 1))
            else -> FriendsScreenKt.momentLikesRow(moment = moment, composable = composer, changed = updateChangedFlags(changedBits or 1))
        }
    }
}
