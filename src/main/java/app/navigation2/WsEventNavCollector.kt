package app.navigation2

import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel
import app.ui.callbacks.nbj_2

/**
 * Suspends while navigationEvents emits. Each event goes to NavigationEventCollector with the host
 * and callback.
 */
suspend fun wsEventNavCollector(
    wsEventViewModel: WsEventDispatcherViewModel,
    navHost: nbj_2,
    arg: () -> Unit,
) {
    wsEventViewModel.navigationEvents.collect(NavigationEventCollector(navHost, arg))
}
