package systemmessage.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps a plain callback as a suspend lambda; the CoroutineScope receiver goes unused.
 */
private fun runActionSuspend(action: () -> Unit) : suspend CoroutineScope.() -> Unit = { action() }
