/*
 * A semantics block that sets no properties, for places expecting such a lambda.
 */
package app.main.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object ClearAndSetSemantics : (SemanticsPropertyReceiver) -> Unit { override fun invoke(it: SemanticsPropertyReceiver) = Unit }
