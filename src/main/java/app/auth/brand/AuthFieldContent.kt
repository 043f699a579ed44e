/*
 * Holds a full set of login field arguments and, when invoked from composable code, passes each
 * one unchanged to loginForm, so the field can be set up in one place and drawn later.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garvira.zone.app.util.DomainManager

internal class AuthFieldContent(
    private val value: String,
    private val enabled: Boolean,
    private val hintText: String,
    private val errorText: String?,
    private val readOnly: Boolean,
    private val state: DomainManager.State,
    private val onValueChange: () -> Unit,
    private val onFocusChange: () -> Unit,
    private val content: @Composable () -> Unit,
    private val onDone: () -> Unit,
    private val onCancel: () -> Unit,
    private val modifier: Modifier,
) {

    @Composable
    operator fun invoke() {
        // Arguments are passed by name, so reordering the constructor parameters cannot swap
        // same-typed values such as onDone and onCancel.
        loginForm(
            value = value,
            enabled = enabled,
            hintText = hintText,
            errorText = errorText,
            readOnly = readOnly,
            state = state,
            onValueChange = onValueChange,
            onFocusChange = onFocusChange,
            content = content,
            onDone = onDone,
            onCancel = onCancel,
            modifier = modifier,
        )
    }
}
