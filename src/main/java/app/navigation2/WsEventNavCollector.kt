/*
 * Collects the view model's navigation events into a NavigationEventCollector that holds the
 * controller and callback, suspending until the flow ends.
 */
package app.navigation2

import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel
import androidx.navigation.NavHostController

suspend fun wsEventNavCollector(
    wsEventViewModel: WsEventDispatcherViewModel,
    navHost: NavHostController,
    arg: () -> Unit,
) {
    wsEventViewModel.navigationEvents.collect(NavigationEventCollector(navHost, arg))
}
