/*
 * Composes MomentsComponents.pickerScaffold, forwarding the stored padding, action callback and
 * content lambda unchanged on each invocation.
 */
package app.moments

class PaddedContentLambda(private val padding: Float, private val onAction: (() -> Unit), private val content:
        ((Float, () -> Unit, @androidx.compose.runtime.Composable() (() -> Unit)) -> Unit)) {
    @androidx.compose.runtime.Composable()
    operator fun invoke() {
        MomentsComponents.pickerScaffold(padding, onAction, content)
    }
}
