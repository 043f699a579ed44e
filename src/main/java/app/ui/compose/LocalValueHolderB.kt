/*
 * Holds a second composition local that also reads as null wherever no provider supplies a value.
 */
package app.ui.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

abstract class LocalValueHolderB {
    companion object {
        @JvmField
        val localValue: ProvidableCompositionLocal<Any?> =
            compositionLocalOf(defaultFactory = UuidSupplier.nullForValueB)
    }
}
