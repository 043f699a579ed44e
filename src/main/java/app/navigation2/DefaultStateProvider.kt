/*
 * Shared zero-argument providers: NOOP, DISMISS and NAV return Unit, while FALSE_STATE creates a
 * new mutable state holding false on each call.
 */
package app.navigation2

import androidx.compose.runtime.mutableStateOf

internal class DefaultStateProvider private constructor(private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        0, 1, 2 -> Unit
        else -> mutableStateOf(false)
    }

    companion object {
        val NOOP = DefaultStateProvider(0)
        val DISMISS = DefaultStateProvider(1)
        val NAV = DefaultStateProvider(2)
        val FALSE_STATE = DefaultStateProvider(3)
    }
}
