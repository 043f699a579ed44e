package friends.ui

import androidx.compose.runtime.MutableState

/**
 * Reads the first friend section letter and writes it back to the given state.
 */
class FirstItemNameUpdater(private val friends: List<FriendSection>, private val nameState: MutableState<String?>) {
    fun update() {
        // An empty list sets the state to null rather than keeping the previous letter.
        nameState.value = friends.firstOrNull()?.letter
    }
}
