/*
 * Renders one of two Compose bodies chosen by kind. Kind 0 builds the activity's root screen,
 * which keeps the navigation graph behind a privacy-policy dialog and a timed launch screen. Any
 * other kind draws a confirm button. The same constructor fields are cast differently in each
 * branch, so target and state must match the kind given, or the casts throw ClassCastException.
 */
package app.di2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import app.auth.ComposeActionLambda
import app.auth.ConfirmButtonContent
import app.fraud.ui.PrivacyPolicyDialog
import app.navigation.ChatActionLambda
import app.launch.BrandLaunchScreen
import app.navigation2.AppNavGraph
import app.theme.PIMTheme

import com.garvira.zone.app.MainActivity

import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DialogContentLambda(
    val target: Any,
    val text: String?,
    val enabled: Boolean,
    val state: Any,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                val privacy = state as String
                PIMTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        val navController = rememberNavController()
                        // The counter is the key of the route-reading effect below, so each new
                        // value cancels that effect and starts it again.
                        val intentCount = activity.newIntentCounter.intValue
                        // Seeded from text only once, because remember ignores later values of
                        // text; the route reader receives this state.
                        val routeState = remember { mutableStateOf(text) }
                        // Seeded from enabled; when that is true the dialog is skipped and the
                        // graph shows at once, covered by the launch screen.
                        val policyAccepted = remember { mutableStateOf(enabled) }
                        val splashVisible = remember { mutableStateOf(true) }
                        // Hide the launch screen shortly after the policy has been accepted.
                        LaunchedEffect(policyAccepted.value) {
                            if (policyAccepted.value) {
                                // Example: if the flag turns true at t=0, the launch screen hides
                                // at t=1500 ms; if the flag turns false earlier, the effect is
                                // cancelled and the screen stays.
                                delay(1500L)
                                splashVisible.value = false
                            }
                        }
                        LaunchedEffect(
                            intentCount,
                            block = NavRouteReader(
                                activity,
                                routeState,
                                null
                            ) as suspend CoroutineScope.() -> Unit
                        )
                        Box(modifier = Modifier.fillMaxSize()) {
                            if (policyAccepted.value) {
                                // The last argument becomes true only once splashVisible is false.
                                AppNavGraph(navController, text, routeState.value, intentCount, !splashVisible.value)
                                if (splashVisible.value) {
                                    // Drawn after the graph inside the Box, so it covers the graph
                                    // until the delay ends.
                                    BrandLaunchScreen()
                                }
                            } else {
                                BrandLaunchScreen()
                                PrivacyPolicyDialog(
                                    privacy,
                                    remember(activity) { ChatActionLambda(2, activity, policyAccepted) },
                                    remember(activity) { MainActivityAction(activity, 0) },
                                    remember(activity) { MainActivityAction(activity, 1) },
                                    remember(activity) { MainActivityAction(activity, 2) }
                                )
                            }
                        }
                    }
                }
            }

            else -> {
                val function = target as Function2<*, *, *>
                val inputState = state as MutableState<String>
                // Rebuilt only when function or text changes; inputState is captured from the
                // first build.
                val onClick = remember(function, text) { ComposeActionLambda(function, text, inputState, 0) }
                // Clickable only when the input holds non-whitespace text and enabled is false.
                Button(
                    onClick = onClick,
                    enabled = !inputState.value.isBlank() && !enabled,
                    content = ConfirmButtonContent(enabled)
                )
            }
        }
    }
}
