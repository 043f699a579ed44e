/*
 * Packs the arguments for one of three composables into a single object and calls that composable
 * later, when the object is invoked. Each public constructor writes its arguments into the same
 * eleven generic slots and tags them with a kind number. invoke then casts the slots back and
 * passes them on in that constructor's own parameter order. The slot names fit only the text-field
 * case; for the other two kinds they are just storage positions.
 */
package app.auth.brand

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import app.conversation.ui.conversationListScreen
import chat.components.attachmentPanel
import com.garvira.zone.app.presentation.conversation.ConversationViewModel

/** Re-runs one of three composables; [kind] selects the target and how the stored slots are read. */
class BrandFormContent private constructor(
    private val kind: Int,
    private val text: Any?,
    private val onValueChange: Any?,
    private val label: Any?,
    private val enabled: Boolean,
    private val modifier: Any?,
    private val leadingContent: Any?,
    private val trailingContent: Any?,
    private val visualTransformation: Any?,
    private val keyboardOptions: Any?,
    private val keyboardActions: Any?,
) {
    /**
     * Kind 0 stores each argument in the slot of the same name, so invoke passes them straight to
     * underlineTextField.
     */
    constructor(
        text: String,
        onValueChange: (String) -> Unit,
        label: String,
        enabled: Boolean,
        modifier: Modifier,
        leadingContent: @Composable (() -> Unit)?,
        trailingContent: @Composable (() -> Unit)?,
        visualTransformation: VisualTransformation,
        keyboardOptions: KeyboardOptions,
        keyboardActions: KeyboardActions,
    ) : this(
        0,
        text,
        onValueChange,
        label,
        enabled,
        modifier,
        leadingContent,
        trailingContent,
        visualTransformation,
        keyboardOptions,
        keyboardActions,
    )

    /**
     * Kind 1 stores the callbacks out of parameter order: onClick goes to text, onAction to
     * onValueChange, onLongClick to label, and onMore through onDelete to the slots after
     * modifier. invoke reads them back in the matching shuffled order, so attachmentPanel receives
     * them in the order listed here.
     */
    constructor(
        onClick: () -> Unit,
        onLongClick: () -> Unit,
        onAction: () -> Unit,
        onMore: () -> Unit,
        onSearch: () -> Unit,
        onItem: () -> Unit,
        enabled: Boolean,
        onSelect: () -> Unit,
        onDelete: () -> Unit,
        modifier: Modifier,
    ) : this(
        1,
        onClick,
        onAction,
        onLongClick,
        enabled,
        modifier,
        onMore,
        onSearch,
        onItem,
        onSelect,
        onDelete,
    )

    /**
     * Kind 2 puts onNewChat in text, onQueryChange in onValueChange, onSettings in modifier and
     * the view model in keyboardActions. Changing a slot here means changing the matching read in
     * invoke.
     */
    constructor(
        onQueryChange: (String) -> Unit,
        onSearchTap: (Any?, Any?) -> Unit,
        onNewChat: () -> Unit,
        onOpen: () -> Unit,
        onSettings: () -> Unit,
        enabled: Boolean,
        onRefresh: () -> Unit,
        onPin: (String) -> Unit,
        onClear: () -> Unit,
        model: ConversationViewModel,
    ) : this(
        2,
        onNewChat,
        onQueryChange,
        onOpen,
        enabled,
        onSettings,
        onSearchTap,
        onRefresh,
        onPin,
        onClear,
        model,
    )

    @Composable
    operator fun invoke() {
        // The casts hold because the primary constructor is private, so kind is always 0, 1 or 2
        // and is set by the same constructor that filled the slots. The else branch therefore only
        // ever sees kind 2.
        when (kind) {
            0 -> underlineTextField(
                text as String,
                onValueChange as (String) -> Unit,
                label as String,
                enabled,
                modifier as Modifier,
                leadingContent as (@Composable () -> Unit)?,
                trailingContent as (@Composable () -> Unit)?,
                visualTransformation as VisualTransformation,
                keyboardOptions as KeyboardOptions,
                keyboardActions as KeyboardActions,
            )
            1 -> attachmentPanel(
                text as () -> Unit,
                label as () -> Unit,
                onValueChange as () -> Unit,
                leadingContent as () -> Unit,
                trailingContent as () -> Unit,
                visualTransformation as () -> Unit,
                enabled,
                keyboardOptions as () -> Unit,
                keyboardActions as () -> Unit,
                modifier as Modifier,
            )
            else -> conversationListScreen(
                onValueChange as (String) -> Unit,
                leadingContent as (Any?, Any?) -> Unit,
                text as () -> Unit,
                label as () -> Unit,
                modifier as () -> Unit,
                enabled,
                trailingContent as () -> Unit,
                visualTransformation as (String) -> Unit,
                keyboardOptions as () -> Unit,
                keyboardActions as ConversationViewModel,
            )
        }
    }
}
