/*
 * Produces a new Compose MutableState holding false each time it is invoked.
 */
package app.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FalseStateFactory : () -> MutableState<Boolean> {
override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
