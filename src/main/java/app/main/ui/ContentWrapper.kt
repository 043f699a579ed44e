/*
 * Wraps a deferred composable call as a (Composer, Int) function, so calling it later reruns
 * TabIcon or TeenagerModeHeaderIcon with the stored argument and flags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.main.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** 重组时按 kind 重新调用 TabIcon 或 TeenagerModeHeaderIcon，并把捕获的参数原样下传 */
internal class ContentWrapper(
    private val changed: Int,
    private val changedFlags: Int,
    private val kind: Int,
    private val captured: Any,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // A kind of 0 expects captured to be a String, and any other kind expects a () -> Unit. A
        // mismatched captured throws ClassCastException.
        when (kind) {
            0 -> TabIcon(captured as String, p1, changed, updateChangedFlags(changedFlags or 1))
            else -> app.profile.ui.TeenagerModeScreens.TeenagerModeHeaderIcon(captured as (() -> Unit), p1, changed, updateChangedFlags(changedFlags or 1))
        }
    }
}
