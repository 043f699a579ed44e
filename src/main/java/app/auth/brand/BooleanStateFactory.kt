/*
 * Hands out a new Compose boolean state, initially false, on each invocation.
 */
package app.auth.brand

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object BooleanStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
