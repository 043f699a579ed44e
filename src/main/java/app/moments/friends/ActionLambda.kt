/*
 * Restart lambda for Compose: when invoked with a composer it calls PublishMediaProgress again
 * with the captured owner, progress and callbacks, passing the captured changed flags with bit 0
 * set through updateChangedFlags.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ActionLambda(
    val owner: PublishMedia,
    val progress: Float,
    val onStart: () -> Unit,
    val onFinish: () -> Unit,
    val changedFlags: Int
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(composer: Composer?, i: Int?) {
        val currentCompositeKeyHash = changedFlags or 1
        composer as Composer
        PublishMediaProgress(
            owner,
            progress,
            onStart,
            onFinish,
            composer,
            updateChangedFlags(currentCompositeKeyHash)
        )
    }
}
