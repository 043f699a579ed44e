/*
 * Holds two click handlers for chat screens, each a class implementing () -> Unit so an instance
 * can be passed wherever a lambda is expected. Their Boolean inputs are fixed at construction, so
 * a new instance is needed when selected or disabled changes. The MutableState and
 * SnapshotStateList fields are shared with the caller and changed in place, and those writes drive
 * recomposition.
 */
package chat.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.moments.friends.readFlag
import com.garvira.zone.app.domain.model.Conversation

// In selection mode, adds or removes the conversation's id; otherwise hands the id on to ChatDirector
class SelectionToggleAction(
    private val selected: Boolean,
    private val list: SnapshotStateList<Long>,
    private val conversation: Conversation,
    private val state: MutableState<Boolean>,
    private val primaryHandler: (List<Long>) -> Unit,
    private val secondaryHandler: (List<Long>) -> Unit,
    private val onComplete: () -> Unit,
) : () -> Unit {

    /**
     * Selection mode is on when state.value is true. The captured selected flag picks the action:
     * if it was true the id is removed, if false it is added, and the add does not check for
     * duplicates.
     */
    override fun invoke() {
        if (state.value) {
            if (selected) list.remove(conversation.id) else list.add(conversation.id)
        } else {
            ChatDirector(listOf(conversation.id), this.onComplete, primaryHandler, secondaryHandler)
        }
    }
}

// Either switches back to the keyboard, or closes everything and clears focus
class FocusToggleAction(
    private val disabled: Boolean,
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val toggleState: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val onClose: () -> Unit,
    private val extraState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        if (!disabled) {
            // The branch depends on readFlag(toggleState). Either way, toggleState ends up false.
            if (readFlag(toggleState)) {
                toggleState.value = false
                focusRequester.requestFocus()
                keyboardController?.show()
            } else {
                if (!disabled) {
                    toggleState.value = false
                    extraState.value = false
                    // The keyboard is hidden and focus cleared before onClose runs, so onClose is
                    // called only after both states have been reset.
                    keyboardController?.hide()
                    focusManager.clearFocus()
                    onClose()
                }
            }
        }
    }
}
