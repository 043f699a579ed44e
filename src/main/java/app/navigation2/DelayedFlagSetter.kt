/*
 * Waits 100 milliseconds, then sets the given Compose state flag to true.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedFlagSetter(private val flagState: MutableState<Boolean>) {
  suspend fun run() {
    delay(100L)
    flagState.value = true
  }
}
