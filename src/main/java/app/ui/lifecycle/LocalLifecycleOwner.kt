package app.ui.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * Defaults to null instead of throwing, so reading it without a provider falls back rather than
 * crashing.
 */
val LocalLifecycleOwner = compositionLocalOf<LifecycleOwner?>(defaultFactory = NullLifecycleOwnerProvider)

// Falls back to the owner attached to the current view tree when none is provided.
@Composable
fun currentLifecycleOwner(): LifecycleOwner? =
    LocalLifecycleOwner.current ?: LocalView.current.findViewTreeLifecycleOwner()
