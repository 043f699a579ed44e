/*
 * Suspends in nxg.ncd(2000L), then clears the skip-home-rendering flag if it is still set and logs
 * a warning.
 */
package app.navigation2

import androidx.compose.runtime.MutableState
import logging.AppLogger
import nwg.nxg

suspend fun homeRenderingTimeout(skipHomeRendering: MutableState<Boolean>) {
    nxg.ncd(2000L)
    if (skipHomeRendering.value) {
        skipHomeRendering.value = false
        AppLogger.w("[NavGraph] skipHomeRendering timeout, force restoring HOME")
    }
}
