/*
 * Provides shared row action slots that draw nothing; the two instances differ only in variant,
 * which invoke never reads.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class AppTopBarSlot(private val variant: Int) {
    @Composable
    operator fun RowScope.invoke() {}
    companion object { val emptyActions = AppTopBarSlot(0); val emptyActionsSecondary = AppTopBarSlot(1) }
}
