package app.moments

import com.garvira.zone.app.domain.model.Moment

class MomentCallback(
    private val callback: Function1<Any?, Unit>,
    private val moment: Moment,
    private val kind: Int,
) : Function0<Unit> {
    /**
     * Kinds 0 through 4 hand the whole Moment to the callback.
     */
    override fun invoke() {
        when (kind) {
            0, 1, 2, 3, 4 -> callback(moment)
            // the remaining callbacks take only the moment's id
            else -> callback(moment.id)
        }
    }
}
