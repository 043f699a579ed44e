/*
 * Runs a NavStateEffect and a StateEventCollector (built with 6) that share one MutableState, with
 * the collector driven by back stack changes.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.call.ui.StateEventCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectStateEffect(private val host: NavHostController, private val state: MutableState<Any?>) {
  suspend operator fun CoroutineScope.invoke() {
    // This is launched first because the collect below does not return while the flow is active,
    // so nothing after it would start.
    launch { with(NavStateEffect(state)) { this@launch() } }
    // Suspends for as long as the back stack keeps emitting
    host.currentBackStackEntryFlow.collect(StateEventCollector(state, 6))
  }
}
