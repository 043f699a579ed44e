package app.fraud.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// After a short delay, resets the flag only while the owner is still resumed
class DelayedStateUpdate(private val owner: LifecycleOwner, private val state: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Cancellation during this wait ends the call before any reset.
        delay(800.milliseconds)
        // The flag is left unchanged if the owner has dropped below RESUMED by now.
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) state.value = false
    }
}
