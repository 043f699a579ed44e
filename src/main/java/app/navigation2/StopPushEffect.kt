/*
 * A coroutine-scoped effect that tells the auth view model's push manager to stop push.
 */
package app.navigation2

import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlinx.coroutines.CoroutineScope

class StopPushEffect(private val authViewModel: NavAuthViewModel) {
    suspend operator fun CoroutineScope.invoke() {
        authViewModel.pushManager.stopPush()
    }
}
