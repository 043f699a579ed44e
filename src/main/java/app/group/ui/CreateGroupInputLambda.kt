/*
 * Returns a decoration box for a text field that lays a placeholder under the field's own inner
 * text field, left-aligned and vertically centred.
 */
package app.group.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Decoration box used by CreateGroupInputRow; shows the placeholder while the input is empty.
 */
internal fun createGroupInputLambda(
    nameState: String,
    namePlaceholder: String,
): @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The placeholder shows only while the name is empty.
        if (nameState.isEmpty()) {
            Text(
                text = namePlaceholder,
                color = Color(0xFFC5C5C9),
                fontSize = 17.sp,
                lineHeight = 23.sp,
            )
        }
        // Called after the placeholder so the editable field draws on top; without it no input
        // would show.
        innerTextField()
    }
}
