/*
 * Lets one of two composables be stored and called later through a no-argument invoke. The
 * constructor used sets id: 0 renders downloadingContent, while 1 renders actionButton with its
 * Long colours converted to Color. sz holds a Long? or a Modifier to match.
 */
package chat.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import friends.ui.actionButton

class DeferredComposable private constructor(
    private val id: Int,
    private val st: Int, private val text: String,
    private val sz: Any?, private val c0: Long, private val c1: Long, private val act: () -> Unit
) {
    constructor(st: Int, text: String, sz: Long?, c0: Long, c1: Long, act: () -> Unit)
        : this(0, st, text, sz, c0, c1, act)
    constructor(text: String, c0: Long, c1: Long, act: () -> Unit, m: Modifier)
        : this(1, 0, text, m, c0, c1, act)

    @Composable
    operator fun invoke() { when (id) { 0 -> downloadingContent(st, text, sz as Long?, c0, c1, act); else -> actionButton(text, Color(c0.toULong()), Color(c1.toULong()), act, sz as Modifier) } }
}
