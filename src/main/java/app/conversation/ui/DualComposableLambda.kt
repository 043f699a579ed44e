/*
 * Wraps one of two composable calls behind a single invoke so either can be stored and called the
 * same way. The kind tag, set only by the two public constructors, picks the branch, while content
 * and extra are kept as Any and cast back inside invoke.
 */
package app.conversation.ui

import androidx.compose.runtime.Composable
import app.main.ui.MainTab
import app.main.ui.TabItem
import androidx.compose.ui.Modifier

class DualComposableLambda private constructor(
    val kind: Int,
    val label: String,
    val content: Any,
    val enabled: Boolean,
    val readOnly: Boolean,
    val onAction: () -> Unit,
    val extra: Any,  // kind 0: @Composable () -> Unit; kind 1: Modifier
    val changed: Int,
    val defaultFlags: Int
) {
    constructor(
        label: String, content: String, enabled: Boolean, readOnly: Boolean,
        onAction: () -> Unit, extra: @Composable () -> Unit, changed: Int, defaultFlags: Int
    ) : this(0, label, content, enabled, readOnly, onAction, extra, changed, defaultFlags)

    constructor(
        content: MainTab, enabled: Boolean, readOnly: Boolean,
        label: String, onAction: () -> Unit, extra: Modifier, changed: Int, defaultFlags: Int
    ) : this(1, label, content, enabled, readOnly, onAction, extra, changed, defaultFlags)

    @Composable
    operator fun invoke() {
        // The private constructor keeps kind in step with the types of content and extra, which is
        // what lets these unchecked casts hold; kind 0 means a String plus composable slot, any
        // other kind means a MainTab plus Modifier.
        if (kind == 0) {
            SettingsComposables.designSettingsRow(label, content as String, enabled, readOnly, onAction, extra as @Composable () -> Unit)
        } else {
            TabItem(content as MainTab, enabled, readOnly, label, onAction, extra as Modifier)
        }
    }
}
