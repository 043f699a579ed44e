package app.ui.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.nxu_2
import common.SystemBarsHelper

/**
 * Defaults to null instead of throwing, so reading it without a provider falls back rather than
 * crashing.
 */
val LocalLifecycleOwner = compositionLocalOf<nxu_2?>(defaultFactory = NullLifecycleOwnerProvider)

// Falls back to the owner attached to the current view tree when none is provided.
@Composable
fun currentLifecycleOwner(): nxu_2? =
    LocalLifecycleOwner.current ?: SystemBarsHelper.findViewTreeOwner(LocalView.current)
