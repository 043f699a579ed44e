package app.navigation2

import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import app.core.nli_2
import app.ui.callbacks.nbj_2
import nwg.nbn_2

/**
 * Starts one of three coroutine bodies through nli_2.naj, picked by [kind]: 0 waits, 1 runs
 * NavAuthLambda, anything else runs the route body.
 */
class NavAuthLaunchAction(
    private val navHost: nbn_2,
    private val variant: NavAuthViewModel,
    private val arg: nbj_2,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        launchVariant()
    }

    private fun launchVariant() {
        when (kind) {
            0 -> nli_2.naj(navHost, null, 0, AuthWaitLambda(variant, arg, null), 3)

            1 -> nli_2.naj(navHost, null, 0, NavAuthLambda(variant, arg, null), 3)

            else -> nli_2.naj(navHost, null, 0, AuthRouteSuspendLambda(variant, arg, null), 3)
        }
    }
}
