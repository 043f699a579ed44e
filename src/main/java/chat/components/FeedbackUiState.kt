/*
 * Packs three composable UIs behind untyped slots, with variant picking which one invoke draws.
 * Variant 0 draws a ForwardTopBar; variant 1 draws a Scaffold whose top bar is a new variant-0
 * instance built from the same slots and whose body is ForwardDialogContent; any other variant
 * draws a bottom button that publishes from form states. invoke casts each slot back to the type
 * its constructor stored, so the variant must match the constructor that filled the slots.
 */
package chat.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.chat.ui.ClearListAction
import app.chat.ui.VoiceRecordingActions
import app.moments.bottomPrimaryButton
import com.garvira.zone.app.domain.model.Conversation
import java.time.LocalDate

/**
 * Reachable only through the two constructors below, each fixing what every slot holds; payload,
 * for example, is the conversation list in variants 0 and 1 but the publish callback otherwise.
 */
class FeedbackUiState private constructor(
    val variant: Int,
    val loading: Boolean,
    val payload: Any?,
    val selection: Any?,
    val action: Any?,
    val keys: Any?,
    val firstHandler: Any?,
    val secondHandler: Any?,
    val state: MutableState<*>
) {
    /**
     * Caller supplies variant and should pass 0 or 1; any other value sends invoke to the publish
     * branch, whose casts expect the other constructor's slots.
     */
    constructor(
        loading: Boolean,
        conversations: List<Conversation>,
        selectedIds: SnapshotStateList<Long>,
        onDismiss: () -> Unit,
        selectedSet: Set<Long>,
        onSelect: (Long) -> Unit,
        onForward: (List<Conversation>) -> Unit,
        state: MutableState<Boolean>,
        variant: Int
    ) : this(variant, loading, conversations, selectedIds, onDismiss, selectedSet, onSelect, onForward, state)

    /**
     * Always stores variant 2; state goes to the last slot while topic, date and the other form
     * states fill the slots between.
     */
    constructor(
        loading: Boolean,
        onPublish: (Any?, Any?, Any?, Any?) -> Unit,
        state: MutableState<*>,
        topicState: MutableState<*>,
        date: LocalDate,
        startTimeState: MutableState<*>,
        endTimeState: MutableState<*>,
        noteState: MutableState<*>
    ) : this(2, loading, onPublish, topicState, date, startTimeState, endTimeState, noteState, state)

    @Composable
    @Suppress("UNCHECKED_CAST")
    fun invoke() {
        when (variant) {
            0 -> {
                val isUpdating = state.value as Boolean
                val dialogVisible = (payload as List<Conversation>).isNotEmpty()
                val selectedIds = selection as SnapshotStateList<Long>
                val selectedSet = keys as Set<Long>
                // True once any id in selectedIds is also in selectedSet, e.g. ids [3, 8] against
                // {8} gives true; an empty list gives false.
                val allSelected = selectedIds.any { id ->
                    selectedSet.contains(id)
                }
                val onDismiss = action as () -> Unit
                // Keyless remember builds this once on first composition, so it keeps the
                // selectedIds and state seen then.
                val onClear = remember { ClearListAction(selectedIds, state, 1) }
                val onSelect = firstHandler as (Long) -> Unit
                val onForward = secondHandler as (List<Conversation>) -> Unit
                // Rebuilt when the set or a callback changes; selectedIds is not a key.
                val onConfirm = remember(selectedSet, onSelect, onForward, onDismiss) {
                    DefaultTitleLambda(
                        selectedIds,
                        selectedSet,
                        onSelect,
                        onForward,
                        onDismiss,
                        0
                    )
                }
                ForwardTopBar(
                    loading,
                    isUpdating,
                    dialogVisible,
                    allSelected,
                    onDismiss,
                    onClear,
                    onConfirm
                )
            }
            1 -> {
                val containerColor = MaterialTheme.colorScheme.surface
                val conversations = payload as List<Conversation>
                val selectedIds = selection as SnapshotStateList<Long>
                val onDismiss = action as () -> Unit
                val onSelect = firstHandler as (Long) -> Unit
                val onForward = secondHandler as (List<Conversation>) -> Unit
                // Inner padding from the Scaffold is handed to ForwardDialogContent.
                Scaffold(
                    topBar = {
                        FeedbackUiState(
                            loading,
                            conversations,
                            selectedIds,
                            onDismiss,
                            keys as Set<Long>,
                            onSelect,
                            onForward,
                            state as MutableState<Boolean>,
                            0
                        ).invoke()
                    },
                    containerColor = containerColor,
                    content = { paddingValues ->
                        ForwardDialogContent(
                            state,
                            selectedIds,
                            conversations,
                            onDismiss,
                            onSelect,
                            onForward
                        ).invoke(paddingValues)
                    }
                )
            }
            else -> {
                // The button is disabled while loading.
                val enabled = !loading
                val onPublish = payload as (Any?, Any?, Any?, Any?) -> Unit
                val topicState = selection as MutableState<*>
                val date = action as LocalDate
                val startTimeState = keys as MutableState<*>
                val endTimeState = firstHandler as MutableState<*>
                val noteState = secondHandler as MutableState<*>
                // Keyed on every captured value, so changing any of them builds a fresh action.
                val onClick = remember(onPublish, state, topicState, date, startTimeState, endTimeState, noteState) {
                    VoiceRecordingActions(
                        onPublish,
                        date,
                        state,
                        topicState,
                        startTimeState,
                        endTimeState,
                        noteState
                    )
                }
                // Only enabled and the remembered action vary between calls; the other arguments
                // are fixed.
                bottomPrimaryButton(6, 0, "\u53d1\u8d77\u4f1a\u8bae", onClick, enabled)
            }
        }
    }
}
