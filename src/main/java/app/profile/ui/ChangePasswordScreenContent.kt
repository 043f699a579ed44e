/*
 * Lays out the change-password form: three masked text fields for the current, new and confirmed
 * password, then a full-width submit button, all inside a vertically scrolling column. The caller
 * owns every piece of state. This composable writes keystrokes into the three MutableState strings
 * and only reads the tenant settings and the form state. Pressing Done on the last field and
 * tapping the button each build an action from the same focus manager, view model and state
 * holders, so both ways of submitting see the same inputs.
 */
package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import app.profile.ui.ChangePasswordSubmitAction
import app.profile.ui.ChangePasswordClickAction
import app.profile.ui.ChangePasswordButtonContent
import androidx.compose.foundation.layout.Spacer

@Composable
fun ChangePasswordScreenContent(
    paddingValues: PaddingValues,
    focusManager: androidx.compose.ui.focus.FocusManager,
    changePasswordViewModel: com.garvira.zone.app.presentation.profile.ChangePasswordViewModel,
    passwordMaxLength: Int,
    currentPasswordState: MutableState<String>,
    newPasswordState: MutableState<String>,
    confirmPasswordState: MutableState<String>,
    settingsState: State<TenantSettingsHolder.Settings>,
    formState: State<ChangePasswordUiState>
) {
    // The insets from paddingValues are applied before verticalScroll, so they stay outside the
    // scrolling area. The 21dp horizontal padding comes after it, so it scrolls along with the
    // fields.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 21.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(Modifier.height(32.dp))

        // This field writes each keystroke straight into its state, and no passwordMaxLength bound
        // is applied here, unlike the two fields below. Next moves focus down to the new-password
        // field.
        ChangePasswordTextField(
            value = currentPasswordState.value,
            onValueChange = { currentPasswordState.value = it },
            label = "请输入当前密码",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            visualTransformation = PasswordVisualTransformation(),
            onNext = { focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Down) }
        )

        Spacer(Modifier.height(20.dp))

        // The label takes its minimum from tenant settings and its maximum from the parameter.
        // With passwordMinLength 6 and passwordMaxLength 16 it reads 新密码 6-16位字母或数字组合. Input
        // passes through filterInput on the state, given that same maximum.
        ChangePasswordTextField(
            value = newPasswordState.value,
            onValueChange = newPasswordState.filterInput(passwordMaxLength),
            label = "新密码 ${settingsState.value.passwordMinLength}-${passwordMaxLength}位字母或数字组合",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            visualTransformation = PasswordVisualTransformation(),
            onNext = { focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Down) }
        )

        Spacer(Modifier.height(20.dp))

        // This is the last field, so its IME action is Done rather than Next. Done runs the submit
        // action instead of moving focus.
        ChangePasswordTextField(
            value = confirmPasswordState.value,
            onValueChange = confirmPasswordState.filterInput(passwordMaxLength),
            label = "再次确定密码",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            visualTransformation = PasswordVisualTransformation(),
            onDone = ChangePasswordSubmitAction(focusManager, changePasswordViewModel, currentPasswordState, newPasswordState, confirmPasswordState, settingsState)
        )

        Spacer(Modifier.height(38.dp))

        // The button is disabled while formState reports isChangingPassword, so onClick cannot
        // fire during that time. The disabled colours keep white content over the brand colour at
        // 70% alpha, so the button fades rather than turning grey.
        Button(
            onClick = ChangePasswordClickAction(focusManager, changePasswordViewModel, currentPasswordState, newPasswordState, confirmPasswordState, settingsState),
            modifier = Modifier
                .fillMaxWidth()
                .height(49.dp),
            enabled = !formState.value.isChangingPassword,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = getBrandColor(),
                contentColor = Color.White,
                disabledContainerColor = getBrandColor().copy(alpha = 0.7f),
                disabledContentColor = Color.White
            )
        ) {
            // ChangePasswordButtonContent receives the State holder itself rather than a snapshot
            // of its value.
            ChangePasswordButtonContent(formState)
        }
    }
}
