/*
 * Provides the change-password screen and its input field. ChangePasswordScreen collects the view
 * model's password state and the tenant security settings. It keeps the three field texts in
 * remembered state and hands them all to ChangePasswordScreenContent inside a Scaffold with a top
 * bar and snackbar host. Two effects react to that state: an error is shown in the snackbar and
 * then cleared, and success resets its flag and navigates back.
 */
package app.profile.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import app.core.AppContextHolder

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors
import app.theme.AppColors

private val borderColor = Color(0xFFE0E0E0)
/**
 * Color of the placeholder label shown in an empty field.
 */
val secondaryColor = Color(0xFFB4B7BC)
val primaryTextColor = Color(0xFF3C3C3C)

fun getBrandColor(): Color {
    // Without a held context the resource colors can't be read, so the theme's default brand
    // primary is used instead.
    val activity = AppContextHolder.appContext ?: return AppColors.brandColors.primaryColor
    // Reads the three brand colors from resources through the held context and returns only the
    // primary one.
    return AppBrandColors(
        primaryColor = Color(ContextCompat.getColor(activity, R.color.brand_primary)),
        primaryContainerColor = Color(ContextCompat.getColor(activity, R.color.brand_primary_container)),
        chatBubbleOwnColor = Color(ContextCompat.getColor(activity, R.color.brand_chat_bubble_own))
    ).primaryColor
}
/**
 * Keeps the row 49 dp high with a 1 dp rounded border, and the text field takes the width left
 * after the start and end padding. The label acts as a placeholder. The keyboard's Next and Done
 * actions call onNext and onDone, and do nothing when those are null.
 */
@Composable
fun ChangePasswordTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    modifier: Modifier = Modifier,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onNext: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(49.dp)
            .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(8.dp))
            .padding(start = 14.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = Color.Black,
                fontSize = 15.sp,
                lineHeight = 18.sp
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = keyboardType,
                imeAction = imeAction
            ),
            keyboardActions = KeyboardActions(
                onNext = { onNext?.invoke() },
                onDone = { onDone?.invoke() }
            ),
            singleLine = true,
            visualTransformation = visualTransformation,
            cursorBrush = SolidColor(getBrandColor()),
            decorationBox = @Composable { innerTextField ->
                if (value.isEmpty()) {
                    // Shown only while the value is empty, so typing one character hides the
                    // label.
                    Text(
                        text = label,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = secondaryColor,
                            fontSize = 15.sp,
                            lineHeight = 18.sp
                        )
                    )
                }
                // The decoration box must call innerTextField, or the editable text is not drawn.
                innerTextField()
            }
        )
    }
}
/**
 * The view model comes from Hilt unless one is passed; onBackClick serves both the top bar's back
 * button and the exit after a successful change.
 */
@Composable
fun ChangePasswordScreen(
    onBackClick: () -> Unit,
    viewModel: ChangePasswordViewModel = hiltViewModel()
) {
    // The State objects are also passed on whole, so the content reads the current values itself.
    val passwordState = viewModel.passwordState.collectAsState()
    val state = passwordState.value
    val securitySettingsState = TenantSettingsHolder.settings.collectAsState()
    val securitySettings = securitySettingsState.value
    val snackbarHostState = remember { SnackbarHostState() }
    val focusManager = LocalFocusManager.current

    // The three field texts live only in this composition and start empty whenever the screen
    // enters it.
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }

    // The limit is never below 20: a tenant setting of 8 gives 20, and one of 32 gives 32. It is
    // passed on as passwordMaxLength.
    val minLength = maxOf(20, securitySettings.passwordMinLength)

    // Keyed on the error text, so a new message restarts the effect. showSnackbar suspends until
    // the snackbar is gone, and only then is the state cleared. That turns the key back to null,
    // so the same error can fire again later.
    LaunchedEffect(state.error) {
        val error = state.error
        if (error != null) {
            snackbarHostState.showSnackbar(
                message = error,
                duration = SnackbarDuration.Short
            )
            viewModel.clearPasswordState()
        }
    }

    // The flag is reset before leaving, so the state no longer reports success once this has run.
    LaunchedEffect(state.passwordChangeSuccess) {
        if (state.passwordChangeSuccess) {
            viewModel.resetPasswordChangeSuccess()
            onBackClick()
        }
    }

    Scaffold(
        topBar = { ProfileTopBar(onBackClick = onBackClick, title = "修改密码") },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.White
    ) { paddingValues ->
        ChangePasswordScreenContent(
            paddingValues = paddingValues,
            focusManager = focusManager,
            changePasswordViewModel = viewModel,
            passwordMaxLength = minLength,
            currentPasswordState = oldPassword,
            newPasswordState = newPassword,
            confirmPasswordState = confirmPassword,
            settingsState = securitySettingsState,
            formState = passwordState
        )
    }
}
