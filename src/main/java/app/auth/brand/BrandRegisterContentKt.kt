/*
 * Builds the brand-styled registration screen in Jetpack Compose and holds its form state locally.
 * BrandRegisterContent applies white system bars through SystemBarEffect and layers a transparent
 * Scaffold over a background image. The agreement checkbox sits in the bottom bar and RegisterForm
 * fills the scrolling body. RegisterForm keeps phone, SMS code, password and invite text in
 * remembered state and reports actions upward through callbacks; loading, SMS-sending and
 * countdown values come from AuthUiState. Every input is drawn by UnderlineTextField, which is
 * BasicTextField with its own placeholder, icons and bottom rule.
 */
package app.auth.brand

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.jiexinmishi.securechat.R
import app.auth.AuthUiState
import app.guard.UiUtils

/**
 * Shared palette used by all composables below for titles, body text, hints, dividers and
 * clickable links.
 */
private val titleColor = Color(0xFF2F3033); val secondaryTextColor = Color(0xFF333333); val hintColor = Color(0xFFB4B7BC)
private val dividerColor = Color(0xFFE4E4E4); val surfaceColor = Color(0xFFF1F3F5); val accentColor = Color(0xFF008DFF)

// Paints white system bars while shown and restores the previous bar state when disposed.
@Composable
fun SystemBarEffect() {
    val v = LocalView.current
    // If UiUtils.findAffectionDiary yields no window, the composable returns before remembering or
    // registering anything, so the bars are left untouched.
    val w = UiUtils.findAffectionDiary(v.context)?.window ?: return
    val cc = Color.White.toArgb()
    // Icons are drawn dark on the white bars only in light theme. In dark theme the
    // light-appearance flags are set to false.
    val lightBars = !isSystemInDarkTheme()
    // These remember blocks capture the window's bar state on first composition and keep it until
    // the window or view key changes, so disposal can put it back.
    val sb = remember(w) { w.statusBarColor }
    val nb = remember(w) { w.navigationBarColor }
    val bar = remember(w, v) { WindowCompat.getInsetsController(w, v).isAppearanceLightStatusBars }
    val navBar = remember(w, v) { WindowCompat.getInsetsController(w, v).isAppearanceLightNavigationBars }
    // Navigation-bar contrast enforcement exists only from API 29, so below that it is stored as
    // null and never restored.
    val contrast = remember(w) { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) w.isNavigationBarContrastEnforced else null }
    // SideEffect reapplies colours and icon appearance after every successful recomposition, so a
    // theme switch updates the icons without restarting the effect.
    SideEffect { w.statusBarColor = cc; w.navigationBarColor = cc; WindowCompat.getInsetsController(w, v).apply { isAppearanceLightStatusBars = lightBars; isAppearanceLightNavigationBars = lightBars } }
    // Runs when the screen leaves composition or the window changes. It writes back the values
    // captured when this effect started, and contrast only when one was recorded.
    DisposableEffect(w) { onDispose { w.statusBarColor = sb; w.navigationBarColor = nb; WindowCompat.getInsetsController(w, v).isAppearanceLightStatusBars = bar; WindowCompat.getInsetsController(w, v).isAppearanceLightNavigationBars = navBar; if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contrast != null) w.isNavigationBarContrastEnforced = contrast } }
}
/**
 * Decorative image with no content description; FillWidth scales it to the full width and lets its
 * height follow the aspect ratio.
 */
@Composable fun BrandAuthBackground(m: Modifier = Modifier) { Image(painterResource(R.drawable.auth_enterprise_background), null, m.fillMaxWidth(), contentScale = ContentScale.FillWidth) }
@Composable fun BrandAuthTitle() { Spacer(Modifier.height(4.dp)); Text("注册云鸽通", color = titleColor, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 36.sp) }
/**
 * Only loading, SMS and agreement state plus the send, register and login callbacks reach the
 * form. The agreement links and checkbox live in the bottom bar.
 */
@Composable
fun BrandRegisterContent(uiState: AuthUiState, snackbarHostState: SnackbarHostState, agreementAccepted: Boolean, onAgreementAcceptedChange: (Boolean) -> Unit, agreementRequired: Boolean, onAgreementRequired: () -> Unit, onVerifyTenant: (String) -> Unit, isTenantVerified: Boolean, defaultTenantCode: String, onSendSmsCode: (String, String) -> Unit, onRegister: (String, String, String, String, String, Boolean) -> Unit, onNavigateToLogin: () -> Unit, onNavigateToForgotPassword: () -> Unit, onUserAgreementClick: () -> Unit, onPrivacyPolicyClick: () -> Unit) {
    SystemBarEffect()
    // The white Box sits behind the background image, so any area the image does not cover stays
    // white.
    Box(Modifier.fillMaxSize().background(Color.White)) {
        BrandAuthBackground()
        // A transparent container lets the background image show through. Zero content insets mean
        // the padding passed to the body comes only from the bottom bar's size.
        Scaffold(
            bottomBar = {
                Row(Modifier.fillMaxWidth().padding(bottom = 24.dp), Arrangement.Center, Alignment.CenterVertically) {
                    Checkbox(agreementAccepted, onAgreementAcceptedChange)
                    Text("我已阅读并同意", color = hintColor, fontSize = 12.sp)
                    Text("《用户协议》", Modifier.clickable(onClick = onUserAgreementClick), color = accentColor, fontSize = 12.sp)
                    Text("和", color = hintColor, fontSize = 12.sp)
                    Text("《隐私政策》", Modifier.clickable(onClick = onPrivacyPolicyClick), color = accentColor, fontSize = 12.sp)
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { padding ->
            Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 30.dp)) {
                BrandAuthTitle()
                // The tenant code is not typed by the user; defaultTenantCode becomes the form's
                // tenant value.
                RegisterForm(defaultTenantCode, uiState.isLoading, uiState.isSendingSms, uiState.smsCountdown, agreementAccepted, onAgreementRequired, onSendSmsCode, onRegister, onNavigateToLogin)
            }
        }
    }
}
/**
 * The country code is fixed text. A 1.dp by 18.dp rule separates it from the phone input.
 */
@Composable fun CountryCodePrefix() = Row(verticalAlignment = Alignment.CenterVertically) { Text("+86", color = secondaryTextColor, fontSize = 16.sp); Spacer(Modifier.width(14.dp)); Box(Modifier.width(1.dp).height(18.dp).background(dividerColor)); Spacer(Modifier.width(15.dp)) }
@Composable
fun RegisterForm(tenantCode: String, isLoading: Boolean, isSendingSms: Boolean, smsCountdown: Int, agreementAccepted: Boolean, onAgreementRequired: () -> Unit, onSendSmsCode: (String, String) -> Unit, onRegister: (String, String, String, String, String, Boolean) -> Unit, onNavigateToLogin: () -> Unit) {
    // Tenant is re-read only when tenantCode changes and cannot be edited here. The other fields
    // start empty and survive recomposition but not leaving the screen.
    val tenant by remember(tenantCode) { mutableStateOf(tenantCode) }; var phone by remember { mutableStateOf("") }; var sms by remember { mutableStateOf("") }; var pwd by remember { mutableStateOf("") }; var pwdVisible by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current; val primary = MaterialTheme.colorScheme.primary
    val phoneValid = UiUtils.isValidPhoneNumber(phone); val hasTenant = tenant.isNotBlank()
    // Submission needs a non-blank tenant, a phone accepted by UiUtils.isValidPhoneNumber, and
    // non-blank SMS code and password. The invite code is optional and not checked.
    val canSubmit = hasTenant && phoneValid && sms.isNotBlank() && pwd.isNotBlank()
    var invite by remember { mutableStateOf("") }
    fun moveFocus() = focusManager.moveFocus(FocusDirection.Down)
    // Registration needs the agreement to be accepted first.
    fun submit() { if (!agreementAccepted) onAgreementRequired() else onRegister(tenant, phone, pwd, sms, invite, agreementAccepted) }
    UnderlineTextField(phone, { phone = it }, "请输入手机号", !isLoading, Modifier, { CountryCodePrefix() }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next), keyboardActions = KeyboardActions(onNext = { moveFocus() }))
    Spacer(Modifier.height(15.dp))
    // Sending needs a tenant and valid phone, no send in flight and no countdown. For example,
    // smsCountdown 42 shows "42s" in hint colour and ignores taps; at 0 the label returns and
    // becomes clickable.
    UnderlineTextField(sms, { sms = it }, "请输入短信验证码", !isLoading, trailingIcon = {
        val canSend = hasTenant && phoneValid && !isSendingSms && smsCountdown <= 0
        Text(if (smsCountdown > 0) "${smsCountdown}s" else "获取验证码", Modifier.clickable(enabled = canSend) { onSendSmsCode(tenant, phone) }, color = if (canSend) primary else hintColor, fontSize = 14.sp)
    }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next), keyboardActions = KeyboardActions(onNext = { moveFocus() }))
    Spacer(Modifier.height(15.dp))
    // Done clears focus and submits only when canSubmit holds, reusing the agreement check in
    // submit. The trailing text toggles between masked and plain display.
    UnderlineTextField(pwd, { pwd = it }, "请输入密码", !isLoading, trailingIcon = { Text(if (pwdVisible) "隐藏" else "显示", Modifier.clickable { pwdVisible = !pwdVisible }, color = hintColor, fontSize = 14.sp) }, visualTransformation = if (pwdVisible) VisualTransformation.None else PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus(); if (canSubmit) submit() }))
    Spacer(Modifier.height(15.dp))
    // The invite field comes after the password field's Done action, so it is reached by tapping
    // rather than by keyboard Next from the password.
    UnderlineTextField(invite, { invite = it }, "请输入邀请码（非必填）", !isLoading, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), keyboardActions = KeyboardActions(onNext = { moveFocus() }))
    Spacer(Modifier.height(18.dp))
    // Enabled only when the form is complete and no request is loading; while loading, a spinner
    // replaces the label. Disabled state keeps white text on the primary colour at 55% alpha.
    Button({ submit() }, Modifier.fillMaxWidth().height(49.dp), enabled = canSubmit && !isLoading, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(primary, Color.White, primary.copy(.55f), Color.White)) { if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp) else Text("注册") }
    Spacer(Modifier.height(34.dp))
    // Tapping the login text only calls onNavigateToLogin; form state is not passed along.
    Row(Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) { Text("已有云鸽通账号？", color = secondaryTextColor, fontSize = 14.sp); Spacer(Modifier.width(6.dp)); Text("登录", Modifier.clickable(onClick = onNavigateToLogin), color = primary, fontSize = 14.sp, fontWeight = FontWeight.Medium) }
}
@Composable
fun UnderlineTextField(value: String, onValueChange: (String) -> Unit, placeholder: String, enabled: Boolean, m: Modifier = Modifier, leadingIcon: (@Composable () -> Unit)? = null, trailingIcon: (@Composable () -> Unit)? = null, visualTransformation: VisualTransformation = VisualTransformation.None, keyboardOptions: KeyboardOptions = KeyboardOptions.Default, keyboardActions: KeyboardActions = KeyboardActions.Default) {
    val primary = MaterialTheme.colorScheme.primary
    // The field is fixed at 50.dp tall and single-line; enabled comes from the caller, so all four
    // inputs lock while loading.
    BasicTextField(value, onValueChange, m.fillMaxWidth().height(50.dp), enabled, singleLine = true, visualTransformation = visualTransformation, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, cursorBrush = SolidColor(primary), textStyle = TextStyle(color = secondaryTextColor, fontSize = 16.sp, lineHeight = 22.sp), decorationBox = { inner ->
        Box(contentAlignment = Alignment.BottomStart) {
            // The Row fills the decoration box, and the underline Box, aligned BottomStart, is
            // drawn over the Row's bottom edge.
            Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                leadingIcon?.invoke()
                // Weight 1f gives the text whatever width the icons leave. The placeholder shows
                // only while the value is empty and is drawn beneath the inner text.
                Box(Modifier.weight(1f)) { if (value.isEmpty()) Text(placeholder, color = hintColor, fontSize = 16.sp); inner() }
                trailingIcon?.invoke()
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(dividerColor))
        }
    })
}
