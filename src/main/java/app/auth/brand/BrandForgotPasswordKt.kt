/*
 * Renders a forgot-password screen and supplies helpers for the brand's primary colour. The
 * composable keeps the phone, code, both passwords and the visibility flag in remembered state and
 * passes those same state objects down to ForgotPasswordColumnContent, which can edit them. Form
 * validity is recomputed from that state on every recomposition. Submission goes through
 * clearFocusAndSubmit, which dismisses focus first and calls onResetPassword only for a valid
 * form.
 */
package app.auth.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import app.auth.AuthUiState
import app.guard.UiUtils
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R
import androidx.core.content.ContextCompat

internal val unsetIndex = 0

private val brandBlue = Color(4278226175L)

internal val secondaryColor = Color(4293190884L)

private val backgroundColor = Color(4294506744L)

fun getPrimaryBrandColor(): Color {
    // With no application context this returns the AppColors default; otherwise it builds
    // AppBrandColors from three colour resources and returns only its primaryColor.
    val context = AppContextHolder.appContext ?: return AppColors.brandColors.primaryColor
    val color = Color(ContextCompat.getColor(context, R.color.brand_primary))
    val container = Color(ContextCompat.getColor(context, R.color.brand_primary_container))
    val background = Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
    return AppBrandColors(color, container, background).primaryColor
}

fun getPrimaryBrandColorFallback(): Color {
    // Same steps as getPrimaryBrandColor: the AppColors default without a context, otherwise
    // primaryColor of the resource-built AppBrandColors.
    val context = AppContextHolder.appContext ?: return AppColors.brandColors.primaryColor
    val color = Color(ContextCompat.getColor(context, R.color.brand_primary))
    val container = Color(ContextCompat.getColor(context, R.color.brand_primary_container))
    val background = Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
    return AppBrandColors(color, container, background).primaryColor
}

@Composable
fun BrandForgotPasswordContent(
  uiState: AuthUiState,
  snackbarHostState: SnackbarHostState,
  onBackClick: () -> Unit,
  onRequestCaptcha: (String) -> Unit,
  onResetPassword: (String, String, String, String) -> Unit
): Unit {
  val focusManager = LocalFocusManager.current
  // remember keeps these values across recompositions only; they are not saved across activity
  // recreation.
  var phone = remember { mutableStateOf("") }
  var verificationCode = remember { mutableStateOf("") }
  var newPassword = remember { mutableStateOf("") }
  var confirmPassword = remember { mutableStateOf("") }
  var passwordVisible = remember { mutableStateOf(false) }
  // Passwords must be 8 to 20 characters inclusive, so a length of 7 or 21 makes the form invalid.
  // A blank code also makes it invalid.
  val isFormValid = UiUtils.isValidPhoneNumber(phone.value) && verificationCode.value.isNotBlank() && newPassword.value.length in 8..20 && confirmPassword.value.length in 8..20
  Box(modifier = Modifier.fillMaxSize().background(backgroundColor)) {
    // A transparent container lets the Box background show through, and zero insets stop the
    // Scaffold adding system-bar padding. The column builder returns a function that is called
    // with the Scaffold padding.
    Scaffold(
      topBar = { BackTopBar(R.string.forgot_password, onBackClick) },
      snackbarHost = { SnackbarHost(snackbarHostState) { snackbarData -> Snackbar(snackbarData) } },
      containerColor = Color.Transparent,
      contentWindowInsets = WindowInsets(0, 0, 0, 0),
      content = { padding ->
        ForgotPasswordColumnContent(
          isFormValid, uiState, focusManager, onResetPassword, phone, verificationCode, onRequestCaptcha, newPassword, passwordVisible, confirmPassword
        )(padding)
      }
    )
  }
  return
}

// Clears focus and submits the reset request only when the form is valid.
fun clearFocusAndSubmit(
  focusManager: FocusManager,
  isFormValid: Boolean,
  onResetPassword: (String, String, String, String) -> Unit,
  phoneNumber: MutableState<String>,
  verificationCode: MutableState<String>,
  newPassword: MutableState<String>,
  confirmPassword: MutableState<String>
): Unit {
  // Focus is cleared before the validity check, so the keyboard closes even when nothing is
  // submitted.
  focusManager.clearFocus()
  if (isFormValid) {
    onResetPassword(phoneNumber.value, verificationCode.value, newPassword.value, confirmPassword.value)
  }
}
