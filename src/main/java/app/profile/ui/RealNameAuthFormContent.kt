/*
 * Renders the real-name verification form: a tinted header strip with a prompt, two labelled input
 * rows for name and ID number, and a full-width submit button. The field values and their change
 * callbacks are hoisted to the caller, and the enabled flags and submit readiness are read from
 * RealNameAuthUiState, so the composable keeps no state of its own. Edits flow back through
 * onNameChange and onIdNumberChange, and taps reach onSubmit only while the button is enabled.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import app.core.ThemeColors

@Composable
internal fun RealNameAuthFormContent(
    name: String,
    onNameChange: (String) -> Unit,
    state: RealNameAuthUiState,
    idNumber: String,
    onIdNumberChange: (String) -> Unit,
    onSubmit: () -> Unit
) {
    Column(verticalArrangement = Arrangement.Top) {
        // Only the two top corners are rounded, and the bottom edge of the strip stays square.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(53.5.dp)
                    .background(
                        Color(0xFFEEF9FD),
                        RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    ),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = "请您使用有效身份证信息认证",
                modifier = Modifier.padding(start = 20.5.dp),
                color = Color(0xFF222222),
                fontSize = 16.sp,
                fontWeight = FontWeight.W600,
                lineHeight = 22.sp
            )
        }
        Spacer(Modifier.height(24.5.dp))
        // Each input row is enabled or disabled by its own flag in the state, independent of the
        // other row.
        RealNameInputRow(
            label = "姓名",
            value = name,
            onValueChange = onNameChange,
            enabled = state.nameEnabled,
            placeholder = "请输入真实姓名"
        )
        Spacer(Modifier.height(18.dp))
        // Asks for a general text keyboard rather than a numeric one for the ID field.
        RealNameInputRow(
            label = "证件号码",
            value = idNumber,
            onValueChange = onIdNumberChange,
            enabled = state.idNoEnabled,
            placeholder = "请输入证件号码",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text)
        )
        // The button is enabled only when the state allows submission and no submission is in
        // flight, so repeat taps during a request are ignored. The disabled colours match the
        // enabled ones, so the button looks the same either way.
        Button(
            onClick = onSubmit,
            modifier =
                Modifier
                    .padding(start = 18.dp, top = 29.5.dp, end = 18.dp)
                    .fillMaxWidth()
                    .height(47.dp),
            enabled = state.canSubmit && !state.isSubmitting,
            shape = RoundedCornerShape(7.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = ThemeColors.brandColor(),
                    contentColor = Color.White,
                    disabledContainerColor = ThemeColors.brandColor(),
                    disabledContentColor = Color.White
                )
        ) {
            // Builds a SubmitButtonLabel from the whole state and calls its invoke within that
            // receiver scope to draw the button content.
            with(SubmitButtonLabel(model = state)) { invoke() }
        }
    }
}
