/*
 * Packs three one-argument callbacks into one class, chosen by caseIndex, with first and second
 * cast to different types in each case. Case 0 sets up a disposable effect, case 1 handles a
 * keyboard action and any other index handles a numeric id.
 */
package app.navigation

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import app.conversation.ui.canChatPrivately
import kotlin.jvm.internal.Lambda

class ActionLambda(
    val caseIndex: Int,
    val first: Any?,
    val flag: Boolean,
    val second: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Builds case 1, storing the text callback as first and the text state as second.
     */
    constructor(flag: Boolean, function: Function1<*, *>, state: MutableState<*>) : this(1, function, flag, state)

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                p1 as DisposableEffectScope
                val entry = first as NavBackStackEntry
                val observer = StartStopObserver(flag, second as List<NavBackStackEntry>, entry)
                // The observer stays on the entry's lifecycle until the effect is disposed, and
                // the returned DisposeAction holds both the entry and the observer.
                entry.lifecycle.addObserver(observer)
                return DisposeAction(0, entry, observer)
            }
            1 -> {
                p1 as KeyboardActionScope
                val onAction = first as Function1<String, Unit>
                val text = second as MutableState<String>
                // For example, flag false with text "  " sends nothing, while flag true sends even
                // blank text.
                if (flag || text.value.isNotBlank()) onAction.invoke(text.value)
                return Unit
            }
            else -> {
                val id = (p1 as Number).toLong()
                if (canChatPrivately(flag, second as State<*>, id)) {
                    (first as Function1<Long, Unit>).invoke(id)
                }
                return Unit
            }
        }
    }
}
