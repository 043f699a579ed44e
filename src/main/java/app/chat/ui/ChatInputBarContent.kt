/*
 * Wraps a fixed set of input bar values into a composable function object, so the bar can be
 * passed around as a plain lambda and drawn later by invoking it.
 */
package app.chat.ui

import androidx.compose.runtime.Composable

class ChatInputBarContent(
    private val title: String,
    private val onValueChange: (String) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val enabled: Boolean,
    private val onSelect: (Int) -> Unit,
    private val recording: Boolean,
    private val selected: Boolean,
    private val options: List<String>,
    private val selectedIndex: Int,
    private val onStart: () -> Unit,
    private val onStop: () -> Unit,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The arguments are passed by position in constructor order. Swapping the four () -> Unit
        // callbacks or the three Booleans would still compile but would wire the wrong handlers.
        MessageInputBar(
            title,
            onValueChange,
            onConfirm,
            onCancel,
            enabled,
            onSelect,
            recording,
            selected,
            options,
            selectedIndex,
            onStart,
            onStop,
            content
        )
    }
}
