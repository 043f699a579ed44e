/*
 * Adapts two pick callbacks to one no-argument action; the constructor's variant decides whether
 * invoke forwards the settings state's group id or the almanac state's almanac, and the call is
 * skipped when that value is null.
 */
package app.conversation.ui

import androidx.compose.runtime.State
import app.almanac.AlmanacUiState
import com.garvira.zone.app.domain.model.Almanac

// Variant 0 forwards the conversation's group id, variant 1 forwards the selected almanac.
class ConversationPickAction private constructor(
    private val variant: Int,
    private val onSelect: (Any) -> Unit,
    private val state: State<*>
) : () -> Unit {
    override fun invoke() {
        if (variant == 0) {
            (state.value as ConversationSettingsState).conversation?.let { conv ->
                conv.groupId?.let { gid -> onSelect(gid) }
            }
        } else {
            (state as State<AlmanacUiState>).value.almanac?.let { onSelect(it) }
        }
    }

    /**
     * The cast holds since variant 0 passes only a Long group id here.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(state: State<ConversationSettingsState>, onSelect: (Long) -> Unit) : this(0, onSelect as (Any) -> Unit, state)

    @Suppress("UNCHECKED_CAST")
    constructor(onSelect: (Almanac) -> Unit, state: State<AlmanacUiState>) : this(1, onSelect as (Any) -> Unit, state as State<*>)
}
