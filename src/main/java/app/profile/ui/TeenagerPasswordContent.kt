/*
 * Renders the teenager-mode password screen as a masked numeric field, an optional error line, a
 * confirm button and, when a password exists, a reset hint. Typed text goes to the view model
 * through onPasswordChanged, and the confirm tap goes through onSubmit. The field and button only
 * read passwordState and uiState, which the caller owns. Because the field shows passwordState
 * rather than keeping its own copy, typed characters appear only after that state is updated.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel

internal class TeenagerPasswordContent(
    private val viewModel: TeenagerPasswordViewModel,
    private val passwordState: MutableState<String>,
    private val uiState: State<TeenagerPasswordUiState>
) {

    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // innerPadding is applied before the background, so the scaffold insets stay outside the
        // coloured area. The 24dp horizontal padding then insets the content inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(TeenagerModeBgColor)
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // NumberPassword brings up a digit keyboard and PasswordVisualTransformation masks
            // each character. This field itself sets no length limit, and the button below is what
            // requires exactly four characters.
            OutlinedTextField(
                value = passwordState.value,
                onValueChange = viewModel::onPasswordChanged,
                label = { Text(text = "请输入4位数字密码") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth())

            // The error line is added only when uiState carries a non-null error. With null,
            // nothing is inserted and the button follows the field directly.
            uiState.value.error?.let { error ->
                Text(
                    text = error,
                    color = Color(0xFFE53935),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                )
            }

            // Example: with "12" typed the button is disabled. With "1234" and isChecking false it
            // is enabled, and once isChecking turns true it is disabled again. length counts
            // characters, so any four-character value passes.
            Button(
                onClick = viewModel::onSubmit,
                // Submitting needs a four-digit password and no check in progress.
                enabled = passwordState.value.length == 4 && !uiState.value.isChecking,
                modifier = Modifier
                    .padding(top = 34.dp)
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = getBrandColors())
            ) { Text(text = "确定", fontSize = 16.sp) }

            // The reset hint appears only when uiState reports that a password already exists.
            if (uiState.value.hasPassword) {
                Box(
                    modifier = Modifier
                        .padding(top = 28.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "忘记密码时，请联系管理员重置",
                        color = Color(0xFF8A8A8A),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
