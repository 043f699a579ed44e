/*
 * Suspend action that ignores its scope and shows a fixed snackbar message on the given host.
 */
package friends.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

class ShowLoadingSnackbarAction(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("用户信息加载中，请稍后重试")
    }
}
