package app.profile.ui

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.GroupMember

// Mode 0 stores the entered text, any other mode toggles the member's id in the selected set.
internal class PasswordInputListener(
    private val selectionState: MutableState<Any?>,
    private val mode: Int
) : (Any) -> Unit {
    override fun invoke(input: Any) {
        when (mode) {
            0 -> selectionState.value = input as String

            else -> {
                val member = input as GroupMember
                val selectedIds = selectionState.value as Set<Long>
                val memberUserId = member.userId
                // Each click toggles membership, for example {1, 2} with 2 gives {1} and with 3
                // gives {1, 2, 3}. A new set is assigned so the state change is observed.
                selectionState.value =
                    if (selectedIds.contains(memberUserId)) selectedIds - memberUserId else selectedIds + memberUserId
            }
        }
    }
}
