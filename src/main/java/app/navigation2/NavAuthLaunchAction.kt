package app.navigation2

import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlinx.coroutines.launch
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

/**
 * Starts one of three coroutine bodies in [navHost], picked by [kind]: 0 waits for the post-login
 * route and opens it (login leaves the back stack), 1 runs NavAuthLambda, anything else runs the
 * route body.
 */
class NavAuthLaunchAction(
    private val navHost: CoroutineScope,
    private val variant: NavAuthViewModel,
    private val arg: NavHostController,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        launchVariant()
    }

    private fun launchVariant() {
        when (kind) {
            0 -> navHost.launch { arg.navigate(variant.resolvePostAuthRoute(), PostAuthNavOptions.INSTANCE) }

            1 -> navHost.launch(block = NavAuthLambda(variant, arg))

            else -> navHost.launch { AuthRouteSuspendLambda(variant, arg).run() }
        }
    }
}
