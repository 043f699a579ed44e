/*
 * Routes one shared callback to many remembered states, with kind choosing the cast, filter and
 * target for each value. Text kinds go through onText, which stores raw, filtered or
 * length-checked strings. The other kinds store a Boolean, category, conversation, action or focus
 * flag, or return a RecorderDisposable or set-membership result instead of Unit. A value of the
 * wrong type for its kind throws ClassCastException at the cast.
 */
package app.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.chat.ui.EmojiCategory
import app.chat.ui.RecorderDisposable
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.GroupMember
import favorites.ActionModel

// Shared callback for several remembered states; kind selects what is written and how.
internal class FieldInputHandler(
    private val state: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Each kind listed here must also have its own branch in onText.
            0, 2, 3, 4, 5, 7, 8, 9, 10, 11, 13, 17, 20, 21, 22, 23, 24, 25, 27 -> {
                onText(p1 as String)
            }
            1 -> state.value = p1 as Boolean
            6 -> state.value = p1 as Boolean
            12 -> state.value = p1 as EmojiCategory
            14 -> return RecorderDisposable(state, 0)
            // Stores whether the value is below -50, so -60 gives true and -50 gives false.
            15 -> state.value = (p1 as Number).toFloat() < -50f
            16 -> return RecorderDisposable(state, 1)
            18 -> {
                val conv = p1 as Conversation
                // For official conversations the state keeps its previous value.
                if (!conv.isOfficial) state.value = conv
            }
            19 -> state.value = p1 as ActionModel
            26 -> state.value = (p1 as FocusState).isFocused
            // Tells whether the member is in the selected set.
            else -> {
                @Suppress("UNCHECKED_CAST")
                val set = state.value as Set<Any?>
                return set.contains((p1 as GroupMember).userId)
            }
        }
        return Unit
    }

    private fun onText(s: String) {
        when (kind) {
            0 -> state.value = s
            // Keeps only digits, then the first 11, so "138-0013-8000-9" becomes "13800138000".
            2 -> state.value = s.filter { it.isDigit() }.take(11)
            3 -> state.value = s.filter { it.isDigit() }.take(6)
            4 -> state.value = s.filter { it.isLetterOrDigit() }.take(20)
            5 -> state.value = s.filter { it.isLetterOrDigit() }.take(20)
            7 -> state.value = s
            8 -> state.value = s.filter { it.isDigit() }.take(11)
            9 -> state.value = s.filter { it.isDigit() }.take(6)
            10 -> state.value = s
            11 -> state.value = s
            13 -> state.value = s
            17 -> state.value = s
            20 -> state.value = s
            21 -> state.value = s
            22 -> {
                // Unlike the digit kinds, a longer string is not truncated; it is rejected, and
                // the previous value stays.
                if (s.length <= 11) state.value = s
            }
            23 -> {
                if (s.length <= 255) state.value = s
            }
            24 -> state.value = s
            25 -> state.value = s
            else -> state.value = s
        }
    }
}
