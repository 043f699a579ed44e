/*
 * When invoked, navigates to the route built from the active call entry. Index 0 passes the
 * default long option; any other index passes the alternate one.
 */
package app.navigation2

import app.ui.callbacks.ChatInfoCallbacks
import com.garvira.zone.app.data.rtc.ActiveCallEntry

class CallEntryAction(
    private val callActions: ChatInfoCallbacks,
    private val activeCallEntry: ActiveCallEntry,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> callActions.navigate(buildCallRoute(activeCallEntry), CallNavOptions.ARG_LONG_DEFAULT)
            else -> callActions.navigate(buildCallRoute(activeCallEntry), CallNavOptions.ARG_LONG_ALTERNATE)
        }
    }
}
