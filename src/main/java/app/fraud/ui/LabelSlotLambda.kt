/*
 * Holds one string and fills three kinds of composable slot with it: a row label, a text-field
 * decoration that can show a placeholder, and a badge.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.moments.counterColor

// variant selects the slot this lambda fills (button labels, badge, text field placeholders)
class LabelSlotLambda(private val text: String, private val variant: Int) {
    @Composable
    operator fun RowScope.invoke() {
        when (variant) {
            // Only variant 0 sets colour and size; variant 1 and every other value use Text's
            // default style, so those branches draw the same.
            0 -> Text(text, color = Color(0xFF333333), fontSize = 16.sp)
            1 -> Text(text)
            else -> Text(text)
        }
    }
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        // The placeholder appears only while text is empty. Variant 4 takes its colour from
        // counterColor, and every other variant uses the fixed colour.
        if (text.isEmpty()) Text("\u8BF7\u8F93\u5165", color = when (variant) { 4 -> counterColor; else -> Color(0xFFA8ABB2) }, fontSize = 14.sp)
        // This runs on every call, so the editable field is composed whether or not the
        // placeholder shows.
        innerTextField()
    }
    @Composable
    fun BoxScope.BadgedBox() {
        // An empty text gives a bare Badge with no content.
        if (text.isNotEmpty()) Badge { Text(text) } else Badge()
    }
}
