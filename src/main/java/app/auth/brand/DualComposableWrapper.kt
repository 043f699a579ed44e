/*
 * Packs the arguments for one of two composable screens into one object, whose invoke call hands
 * them to the matching screen. Each public constructor fixes the mode. The String-content
 * constructor sets 1 for ConversationFormScreen, and the AuthUiState constructor sets 0 for
 * brandRegisterContent. Both pass through one private constructor that keeps the values in loosely
 * typed shared fields. So content, state, slot and slotWrapper hold different types in each mode,
 * and invoke casts them back to the types the chosen screen expects.
 */
package app.auth.brand

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import app.auth.AuthUiState
import app.conversation.ui.ConversationFormScreen

/**
 * Fields are typed as Any or bare Function so that values from either constructor fit, and mode
 * records which types they actually hold.
 */
class DualComposableWrapper private constructor(
    // mode=1: ConversationFormScreen; otherwise brandRegisterContent
    val mode: Int,
    val label: String,
    val content: Any,
    val enabled: Boolean,
    val loading: Boolean,
    val readOnly: Boolean,
    val onClick: () -> Unit,
    val onSubmit: () -> Unit,
    val onCancel: () -> Unit,
    val onValueChange: Function1<*, *>,
    val onFocusChange: Function1<*, *>,
    val onFirst: () -> Unit,
    val onSecond: () -> Unit,
    val state: Any,
    val slot: Function<*>,
    val slotWrapper: Function<*>,
    val changedFlags: Int,
    val defaultFlags: Int,
) {
    /**
     * Conversation-form constructor: content is a String and state is a one-argument function, and
     * both are later passed to ConversationFormScreen as they are.
     */
    constructor(
        label: String,
        content: String,
        enabled: Boolean,
        loading: Boolean,
        readOnly: Boolean,
        onClick: () -> Unit,
        onSubmit: () -> Unit,
        onCancel: () -> Unit,
        onValueChange: Function1<*, *>,
        onFocusChange: Function1<*, *>,
        onFirst: () -> Unit,
        onSecond: () -> Unit,
        state: Function1<*, *>,
        slot: () -> Unit,
        slotWrapper: () -> Unit,
        changedFlags: Int,
        defaultFlags: Int,
    ) : this(
        1,
        label,
        content,
        enabled,
        loading,
        readOnly,
        onClick,
        onSubmit,
        onCancel,
        onValueChange,
        onFocusChange,
        onFirst,
        onSecond,
        state,
        slot,
        slotWrapper,
        changedFlags,
        defaultFlags,
    )

    /**
     * Register-screen constructor: the AuthUiState goes into content and the SnackbarHostState
     * into state. Its parameters follow brandRegisterContent's order, which differs from the order
     * of the shared fields.
     */
    constructor(
        authState: AuthUiState,
        snackbarHostState: SnackbarHostState,
        enabled: Boolean,
        onValueChange: Function1<*, *>,
        loading: Boolean,
        onClick: () -> Unit,
        onFocusChange: Function1<*, *>,
        readOnly: Boolean,
        label: String,
        slot: Function2<*, *, *>,
        slotWrapper: Function6<*, *, *, *, *, *, *>,
        onSubmit: () -> Unit,
        onCancel: () -> Unit,
        onFirst: () -> Unit,
        onSecond: () -> Unit,
        changedFlags: Int,
        defaultFlags: Int,
    ) : this(
        0,
        label,
        authState,
        enabled,
        loading,
        readOnly,
        onClick,
        onSubmit,
        onCancel,
        onValueChange,
        onFocusChange,
        onFirst,
        onSecond,
        snackbarHostState,
        slot,
        slotWrapper,
        changedFlags,
        defaultFlags,
    )

    @Composable
    operator fun invoke() {
        // Only mode 0 takes this branch, and any other value reaches ConversationFormScreen. The
        // casts hold because only the two constructors can set mode, and each pairs its mode with
        // matching field types.
        if (mode == 0) {
            brandRegisterContent(
                content as AuthUiState,
                state as SnackbarHostState,
                enabled,
                onValueChange.uncheckedCast(),
                loading,
                onClick,
                onFocusChange.uncheckedCast(),
                readOnly,
                label,
                slot.uncheckedCast(),
                slotWrapper.uncheckedCast(),
                onSubmit,
                onCancel,
                onFirst,
                onSecond,
            )
        } else {
            ConversationFormScreen(
                label,
                content as String,
                enabled,
                loading,
                readOnly,
                onClick,
                onSubmit,
                onCancel,
                onValueChange.uncheckedCast(),
                onFocusChange.uncheckedCast(),
                onFirst,
                onSecond,
                state.uncheckedCast(),
                slot.uncheckedCast(),
                slotWrapper.uncheckedCast(),
            )
        }
    }
}

// The shared fields hold callbacks of different shapes per mode; the target's parameter type decides the cast.
@Suppress("UNCHECKED_CAST")
private fun <T> Any?.uncheckedCast(): T = this as T
