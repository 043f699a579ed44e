/*
 * Holds the inputs for one of three composable calls and replays that call each time it is invoked
 * with a Composer. kind picks the target, payload and flag become its arguments, and flags becomes
 * its changed mask.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.moments.MomentsComponents
import com.garvira.zone.app.domain.model.Message
import favorites.LoadMoreRow
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 needs a Message payload, kind 1 needs a () -> Unit, and any other kind needs a String; a
 * mismatch throws ClassCastException on invoke.
 */
class ActionLambda : Lambda<Unit>, (Composer, Int) -> Unit {
    val kind: Int
    val payload: Any
    val flag: Boolean
    val flags: Int

    constructor(
        flags: Int,
        flag: Boolean,
        kind: Int,
        payload: Any,
    ) : super(2) {
        this.kind = kind
        this.payload = payload
        this.flag = flag
        this.flags = flags
    }

    /**
     * Fixes kind to 1, so an instance built this way always renders LoadMoreRow with the given
     * click callback.
     */
    constructor(
        flag: Boolean,
        onClick: () -> Unit,
        flags: Int,
    ) : super(2) {
        this.kind = 1
        this.flag = flag
        this.payload = onClick
        this.flags = flags
    }

    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The incoming changed argument is ignored. Each branch passes the stored flags with bit 0
        // set through updateChangedFlags; for example, flags 4 becomes 5.
        when (kind) {
            0 -> UnsupportedMessageBubble(
                payload as Message,
                flag,
                composer,
                updateChangedFlags(flags or 1),
            )

            1 -> LoadMoreRow(
                flag,
                payload as () -> Unit,
                composer,
                updateChangedFlags(flags or 1),
            )

            else -> MomentsComponents.DurationWheelText(
                payload as String,
                flag,
                composer,
                updateChangedFlags(flags or 1),
            )
        }
    }
}
