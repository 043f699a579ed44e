/*
 * Holds a composition local whose value is null when no provider above the reader supplies one.
 */
package app.ui.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

abstract class LocalValueHolderA {
    companion object {
        @JvmField
        val localValue: ProvidableCompositionLocal<Any?> =
            compositionLocalOf(defaultFactory = UuidSupplier.nullForValueA)
    }
}
