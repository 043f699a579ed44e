/*
 * Captures the arguments for one AgreementRow call, so the object can be passed around as
 * composable content; invoking it renders that row.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

/** Composable content that calls [AgreementRow] with the captured arguments. */
class AnnotatedTextLambda(
    private val text: AnnotatedString,
    private val enabled: Boolean,
    private val onValueChange: (Boolean) -> Unit,
    private val onSubmit: () -> Unit,
    private val onCancel: () -> Unit,
    private val modifier: Modifier,
    private val label: String,
    private val maxLines: Int,
    private val flags: Color,
    private val changedBits: Int,
) {
    @Composable
    operator fun invoke() {
        // Reads the captured fields on every invocation, so each recomposition gets the same
        // values.
        AgreementRow(text, enabled, onValueChange, onSubmit, onCancel, modifier, label, maxLines, flags)
    }
}
