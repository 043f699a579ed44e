package systemmessage.ui

import nwg.nbn_2

/**
 * Wraps a plain callback as a suspend lambda; the nbn_2 receiver goes unused.
 */
private fun runActionSuspend(action: () -> Unit) : suspend nbn_2.() -> Unit = { action() }
