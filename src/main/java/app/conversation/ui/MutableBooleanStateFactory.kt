/*
 * Each call builds a new MutableState<Boolean> starting at false, so callers never share one.
 */
package app.conversation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object MutableBooleanStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
