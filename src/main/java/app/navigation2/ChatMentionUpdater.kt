/*
 * Applies a pending mention selection from navigation state to the chat input. When ids are
 * selected or mention-all is set, it appends mention text to the input. It then merges the ids
 * into the view model's UI state with a compare-and-set loop. Last, it clears the three selection
 * keys in the back stack entry's saved state.
 */
package app.navigation2

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.garvira.zone.app.presentation.chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope

class ChatMentionUpdater(
    private val viewModel: ChatViewModel,
    private val savedStateHandle: NavBackStackEntry?,
    private val selectedIdsState: State<LongArray>,
    private val mentionAllState: State<Boolean>,
    private val selectedNamesState: State<ArrayList<String>>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val selectedIds = selectedIdsState.value
        val mentionAll = mentionAllState.value
        
        if (selectedIds.isNotEmpty() || mentionAll) {
            // zip pairs ids and names by position and stops at the shorter list, so ids [7, 9]
            // with names ["A"] give only [(7, "A")].
            val result = selectedIds.toList().zip(selectedNamesState.value).map { (id, name) -> id to name }
            val hasMention = mentionAll || result.isNotEmpty()
            if (hasMention) {
                val current = viewModel.inputState.value
                // One trailing "@" is dropped so it is not doubled: "hi @" becomes "hi " before
                // the mentions are appended.
                val base = if (current.endsWith("@")) current.dropLast(1) else current
                val inserted = buildString {
                    // The mention-all token comes first, then one "@name " per pair, each followed
                    // by a space.
                    if (mentionAll) append("@\u5168\u4f53\u6210\u5458 ")
                    result.forEach { (_, name) -> append("@$name ") }
                }
                viewModel.inputState.value = base + inserted
                // Retry until the state update is applied atomically.
                while (true) {
                    val s = viewModel._uiState.value
                    val updated = s.copy(
                        mentionedUserIds = (s.mentionedUserIds + result.map { it.first }).distinct(),
                        mentionAll = s.mentionAll || mentionAll
                    )
                    if (viewModel._uiState.compareAndSet(s, updated)) break
                }
            }
            // The selection is cleared after use so a later call does not insert the same mentions
            // again (without an entry, the caller clears it).
            savedStateHandle?.savedStateHandle?.set("mention_selected_ids", LongArray(0))
            savedStateHandle?.savedStateHandle?.set("mention_selected_names", arrayListOf<String>())
            savedStateHandle?.savedStateHandle?.set("mention_selected_all", false)
        }
    }
}
