/*
 * Renders the brand login screen in Jetpack Compose. brandLoginContent reads AuthUiState to choose
 * between the tenant-code step and the account form, draws the background image behind a
 * transparent Scaffold, and passes one saveable agreement flag to both the bottom panel and the
 * main content. tenantStep and loginForm keep their typed input in local state and report it only
 * through callbacks. statusBarEffect recolors the system bars while the screen is shown and
 * restores them when it leaves. networkStatusIndicator mirrors DomainManager's connection state,
 * and the shared private colors and brandColor keep text and accents consistent.
 */
package app.auth.brand

import android.os.Build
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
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
import com.garvira.zone.app.util.DomainManager

import app.auth.AuthUiState
import app.core.AppContextHolder
import app.guard.UiUtils
import app.theme.AppBrandColors
import app.theme.AppColors
import androidx.core.content.ContextCompat

/**
 * 品牌登录页 - 通用入口。
 * 有内置租户时直接显示账号密码登录，无内置租户时先显示租户验证。
 */
@Composable
fun brandLoginContent(
    uiState: AuthUiState,
    domainState: DomainManager.State,
    snackbarHostState: SnackbarHostState,
    allowTenantSwitch: Boolean,
    tenantLocked: Boolean,
    onVerifyTenant: (String) -> Unit,
    onSwitchTenant: () -> Unit,
    onRememberPasswordChanged: (Boolean) -> Unit,
    onAgreementRequired: () -> Unit,
    onLogin: (String, String) -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    // A null, empty or whitespace-only tenantCode all count as having no code.
    val hasTenantCode = !uiState.tenantCode.isNullOrBlank()
    // A load counts as tenant verification only when a code is present, so a loading state without
    // a code does not hide the tenant step.
    val verifyingTenant = hasTenantCode && uiState.isLoading
    val lockedTenant = tenantLocked && hasTenantCode
    // Worked example: with verifiedTenant null, tenantCode "abc" and isLoading true,
    // verifyingTenant is true and the step stays hidden. With no code and tenantLocked true,
    // lockedTenant is false, so the step is shown.
    val showTenantStep = uiState.verifiedTenant == null && !verifyingTenant && !lockedTenant

    val backgroundColor = MaterialTheme.colorScheme.background
    // The MutableState object is kept, not only its value, so the same flag can be shared by the
    // bottom panel and the screen content. rememberSaveable keeps it across configuration changes.
    val agreementState = rememberSaveable { mutableStateOf(false) }
    var isAgreementChecked by agreementState

    // forceLightIcons is true here, so the status bar gets the light appearance in both light and
    // dark themes.
    statusBarEffect(forceLightIcons = true)
    UiUtils.KeepKeyboardFromLiftingBottomContent()

    // The effect is keyed on showTenantStep, so it runs on first composition and again on every
    // change. Returning to the tenant step clears the agreement, so the next tenant starts
    // unchecked.
    LaunchedEffect(showTenantStep) {
        if (showTenantStep) {
            isAgreementChecked = false
        }
    }

    // The Box paints the theme background over the whole screen. The image is drawn first and the
    // Scaffold on top, and the Scaffold's transparent container keeps the image visible.
    Box(modifier = Modifier.fillMaxSize().background(backgroundColor)) {
        loginBackground()

        // Zero contentWindowInsets stop the Scaffold from adding system-bar padding, and loginForm
        // applies statusBarsPadding itself. The content and bottom-bar builders return lambdas
        // that are invoked immediately.
        Scaffold(
            containerColor = Color.Transparent,
            snackbarHost = { SnackbarHost(snackbarHostState) },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            bottomBar = {
                LoginPanelContent(
                    showForm = showTenantStep,
                    rememberMeState = agreementState,
                    onPrimaryClick = onUserAgreementClick,
                    onSecondaryClick = onPrivacyPolicyClick,
                    backgroundColor = backgroundColor
                )()
            }
        ) { innerPadding ->
            LoginScreenContent(
                showTenantStep,
                uiState,
                domainState,
                onAgreementRequired,
                onSwitchTenant,
                onLogin,
                onNavigateToRegister,
                onNavigateToForgotPassword,
                allowTenantSwitch,
                onVerifyTenant,
                agreementState,
                onRememberPasswordChanged
            )(innerPadding)
        }
    }
}

/**
 * Shows the organisation-code entry. optional lets a blank code be submitted, and the text is sent
 * only through onVerifyTenant.
 */
@Composable
fun tenantStep(tenantCode: String, isLoading: Boolean, optional: Boolean, onVerifyTenant: (String) -> Unit) {
    // Keyed on tenantCode: when the state supplies a different code, the user's edits are replaced
    // by it. An unchanged code keeps the edits.
    var code by remember(tenantCode) { mutableStateOf(tenantCode) }
    Text(
        text = "示例通讯",
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        color = titleColor
    )
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        text = "请输入组织码进入",
        fontSize = 18.sp,
        color = Color(0xFF666666)
    )
    Spacer(modifier = Modifier.height(42.dp))
    // The field is disabled while loading, which also stops the keyboard's Done action from firing
    // a second verification.
    underlineTextField(
        value = code,
        onValueChange = { code = it },
        placeholder = if (optional) "非必填" else "请输入组织码",
        enabled = !isLoading,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { if (optional || code.isNotBlank()) onVerifyTenant(code) })
    )
    Spacer(modifier = Modifier.height(18.5.dp))
    // The click and the IME Done action use the same guard, because the keyboard action does not
    // go through the button's enabled flag. For example, with optional false and a code of "  ",
    // the button is disabled and Done does nothing.
    Button(
        onClick = { if (optional || code.isNotBlank()) onVerifyTenant(code) },
        modifier = Modifier
            .fillMaxWidth()
            .height(49.dp),
        enabled = !isLoading && (optional || code.isNotBlank()),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = app.core.ThemeColors.brandColor(),
            disabledContainerColor = app.core.ThemeColors.brandColor().copy(alpha = 0.55f),
            disabledContentColor = Color.White
        )
    ) {
        // The loading-dependent label comes from BrandLoginButtonLambda, which is invoked with the
        // Button's RowScope as receiver.
        BrandLoginButtonLambda(isLoading).invoke(this)
    }
}

/**
 * Shows the account/password form for a chosen tenant. Its own state holds only the typed text and
 * password visibility. The remember-password checkbox is controlled by the caller, and the login,
 * agreement and navigation actions go out through callbacks.
 */
@Composable
fun loginForm(
    tenantName: String,
    isLoading: Boolean,
    initialAccount: String,
    initialPassword: String,
    rememberPassword: Boolean,
    domainState: DomainManager.State,
    onAgreementRequired: () -> Unit,
    onSwitchTenant: () -> Unit,
    onLogin: (String, String) -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    modifier: Modifier = Modifier,
    rememberPasswordChecked: Boolean = false,
    onRememberPasswordChanged: (Boolean) -> Unit = {}
) {
    // Both fields are keyed on their initial values, so a new initialAccount or initialPassword
    // from the caller overwrites what the user typed.
    var account by remember(initialAccount) { mutableStateOf(initialAccount) }
    var password by remember(initialPassword) { mutableStateOf(initialPassword) }
    // Not keyed: visibility survives recompositions and resets to hidden only when the form leaves
    // composition.
    var showPassword by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Shared by the button and the password field's Done action, so both paths apply the same
    // checks in the same order.
    fun submitLogin() {
        // Focus is cleared before the checks so the keyboard closes even when submission stops
        // early.
        focusManager.clearFocus()
        // This check is needed because the IME Done path ignores the button's canSubmit state.
        if (account.isBlank() || password.isBlank()) return
        // When rememberPassword is false, onAgreementRequired is called instead of onLogin.
        // rememberPasswordChecked is a separate parameter that only drives the checkbox.
        if (!rememberPassword) {
            onAgreementRequired()
            return
        }
        onLogin(account, password)
    }

    // The form pads for the status bar because the Scaffold was given zero insets, and it scrolls
    // so the fields stay reachable on short screens or with the keyboard open.
    Column(
        modifier = modifier
            .statusBarsPadding()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top
    ) {
        // Empty fixed-height box that acts as a 74dp top gap above the title block.
        Box(modifier = Modifier.fillMaxWidth().height(74.dp)) {}
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "账号密码登录",
                fontSize = 28.sp,
                lineHeight = 36.sp,
                fontWeight = FontWeight.Bold,
                color = titleColor
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The badge's switch action calls onSwitchTenant directly.
            tenantBadge(tenantName, onSwitchTenant)
            Spacer(modifier = Modifier.height(28.dp))
            // The ASCII keyboard without autocorrect suits usernames and phone numbers. Next moves
            // focus down to the password field.
            underlineTextField(
                value = account,
                onValueChange = { account = it },
                placeholder = "请输入用户名/手机号",
                enabled = !isLoading,
                keyboardOptions = KeyboardOptions(
                    autoCorrect = false,
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) })
            )
            Spacer(modifier = Modifier.height(15.dp))
            // The password is masked unless showPassword is set. The trailing eye icon toggles it
            // and shows the opposite state's icon.
            underlineTextField(
                value = password,
                onValueChange = { password = it },
                placeholder = "请输入密码",
                enabled = !isLoading,
                visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    IconButton(onClick = { showPassword = !showPassword }) {
                        Icon(
                            imageVector = if (showPassword) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                            contentDescription = "密码显示切换",
                            tint = mutedColor
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { submitLogin() })
            )
        }
        Spacer(modifier = Modifier.height(9.dp))
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 28.dp)) {
            // 记住密码：勾选后登录成功时连同密码一起保存
            Row(
                modifier = Modifier.align(Alignment.TopStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Controlled checkbox: tapping only reports the new value. It redraws only when
                // the caller passes a new rememberPasswordChecked.
                Checkbox(
                    checked = rememberPasswordChecked,
                    onCheckedChange = onRememberPasswordChanged,
                    modifier = Modifier.size(21.dp)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(text = "记住密码", color = titleColor, fontSize = 15.sp, lineHeight = 21.sp)
            }
            // The forgot-password link is pinned to the top end of the same Box as the checkbox
            // row, so the two share one line.
            Text(
                text = "忘记密码",
                color = linkColor,
                fontSize = 15.sp,
                lineHeight = 21.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable(onClick = onNavigateToForgotPassword)
            )
        }
        Spacer(modifier = Modifier.height(43.dp))
        // The button needs both fields non-blank and no login in progress. Whitespace-only input
        // counts as blank.
        val canSubmit = !isLoading && account.isNotBlank() && password.isNotBlank()
        Button(
            onClick = { submitLogin() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(50.dp),
            enabled = canSubmit,
            shape = RoundedCornerShape(8.dp),
            colors = accentButtonColors()
        ) {
            // The button label switches on isLoading and is built by LoginButtonLabelContent.
            with(LoginButtonLabelContent(isLoading)) { invoke() }
        }
        Spacer(modifier = Modifier.height(34.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "没有账户？", color = titleColor, fontSize = 14.sp, lineHeight = 20.sp)
            Spacer(modifier = Modifier.width(6.dp))
            // The register link uses the resource brand color, so it follows
            // R.color.brand_primary.
            Text(
                text = "马上注册",
                color = brandColor(),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                modifier = Modifier.clickable(onClick = onNavigateToRegister)
            )
        }
        // Placed below the register row. In states with no indicator it adds no height.
        networkStatusIndicator(domainState)
        Spacer(modifier = Modifier.height(32.dp))
    }
}

/**
 * Shows a check icon and the tenant name in the brand color, followed by a "切换" text that calls
 * onClick when tapped.
 */
@Composable
fun tenantBadge(tenantName: String, onClick: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = brandColor()
        )
        Spacer(modifier = Modifier.width(9.dp))
        Text(tenantName, color = brandColor(), fontSize = 15.sp, lineHeight = 22.sp)
        Spacer(modifier = Modifier.width(20.dp))
        Text(
            text = "切换",
            modifier = Modifier.clickable(onClick = onClick),
            color = titleColor,
            fontSize = 15.sp,
            lineHeight = 22.sp
        )
    }
}

/**
 * Single-line text field fixed at 50dp high, with title-colored 16sp text and a brand-colored
 * cursor. The visuals come from UnderlineTextFieldContent.
 */
@Composable
fun underlineTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    visualTransformation: androidx.compose.ui.text.input.VisualTransformation = androidx.compose.ui.text.input.VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // The decorationBox hands the current value, the hint text and the optional trailing icon to
    // UnderlineTextFieldContent. The lambda it returns receives innerTextField, which must be
    // placed for the text to appear.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        enabled = enabled,
        singleLine = true,
        textStyle = TextStyle(color = titleColor, fontSize = 16.sp, lineHeight = 22.sp),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        cursorBrush = androidx.compose.ui.graphics.SolidColor(brandColor()),
        decorationBox = { innerTextField ->
            UnderlineTextFieldContent(
                placeholder = value,
                label = placeholder,
                trailingIcon = trailingIcon
            )(innerTextField)
        }
    )
}

@Composable
fun networkStatusIndicator(domainState: DomainManager.State) {
    // Only DISCONNECTED and RESOLVING draw anything. Each adds its own 24dp top spacer, so other
    // states leave no gap.
    when (domainState) {
        DomainManager.State.DISCONNECTED -> {
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(Color(0xFFE53935), RoundedCornerShape(4.dp))
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text("未连接", color = Color(0xFFE53935), fontSize = 14.sp)
                Spacer(modifier = Modifier.width(12.dp))
                // Retry calls DomainManager.retry() directly instead of going through a callback
                // parameter.
                TextButton(onClick = { DomainManager.retry() }) { Text("重试") }
            }
        }
        DomainManager.State.RESOLVING -> {
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                    color = brandColor()
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text("连接中...", color = Color(0xFF999999), fontSize = 14.sp)
            }
        }
        else -> Unit
    }
}

/**
 * Recolors the status and navigation bars to the theme background while this composable is in
 * composition, and restores the captured originals on dispose.
 */
@Composable
fun statusBarEffect(forceLightIcons: Boolean) {
    val view = LocalView.current
    val context = view.context
    // If UiUtils.findAffectionDiary gives no window, the function returns before remembering or
    // applying anything, so the bars are left as they are.
    val window = UiUtils.findAffectionDiary(context)?.window ?: return
    val targetBackgroundColor = MaterialTheme.colorScheme.background.toArgb()
    val senderBarsAppearanceLight = !isSystemInDarkTheme()
    // The originals are captured in remember during the first composition, before SideEffect runs
    // after composition and changes the bars. Later recompositions reuse these cached values
    // instead of reading back the colors this effect set.
    val originalStatusBarColor = remember(window) { window.statusBarColor }
    val originalNavigationBarColor = remember(window) { window.navigationBarColor }
    val originalLightStatusBars = remember(window, view) {
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars
    }
    val originalLightNavigationBars = remember(window, view) {
        WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars
    }
    // Stays null below Android Q (API 29), where the property does not exist, and the restore step
    // skips it in that case.
    val originalNavigationBarContrastEnforced = remember(window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced
        } else {
            null
        }
    }

    // SideEffect runs after every successful composition, so a theme change is reapplied to the
    // bars on the next recomposition.
    SideEffect {
        window.statusBarColor = targetBackgroundColor
        window.navigationBarColor = targetBackgroundColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        val controller = WindowCompat.getInsetsController(window, view)
        // A true value selects the light-bar appearance (dark icons). With forceLightIcons true,
        // this holds even in dark theme.
        controller.isAppearanceLightStatusBars = forceLightIcons || senderBarsAppearanceLight
        // The navigation bar appearance follows only the system theme, so forceLightIcons has no
        // effect here.
        controller.isAppearanceLightNavigationBars = senderBarsAppearanceLight
    }

    // Restore the window's original bar appearance when leaving the screen
    DisposableEffect(window) {
        // Restores each saved value. Contrast enforcement is written back only on Q or later, and
        // only when a value was captured.
        onDispose {
            window.statusBarColor = originalStatusBarColor
            window.navigationBarColor = originalNavigationBarColor
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = originalLightStatusBars
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = originalLightNavigationBars
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && originalNavigationBarContrastEnforced != null) {
                window.isNavigationBarContrastEnforced = originalNavigationBarContrastEnforced
            }
        }
    }
}

/** Brand primary color from resources, or the default brand colors when no context is available. */
fun brandColor(): Color {
    // Not a composable: it reads the color resources on every call, including each recomposition
    // of its callers. When AppContextHolder.appContext is null it falls back to the default brand
    // colors.
    val context = AppContextHolder.appContext
    val colors = if (context == null) {
        AppColors.brandColors
    } else {
        AppBrandColors(
            Color(ContextCompat.getColor(context, R.color.brand_primary)),
            Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
            Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
        )
    }
    return colors.primaryColor
}

/**
 * Color of the forgot-password link.
 */
private val linkColor = Color(0xFF008DFF)
/**
 * Tint for the password-visibility icon. It is internal, so other files in the module can use it.
 */
internal val mutedColor = Color(0xFFB1B5BC)
private val dividerColor = Color(0xFFE5E5E5)
/**
 * Shared by titles, labels, the "切换" text and the text-field input style.
 */
private val titleColor = Color(0xFF333333)

/**
 * Enabled buttons use the resource brand color. Disabled ones fade the container to 40% and the
 * text to 60% white, unlike tenantStep's button, which uses ThemeColors at 55%.
 */
@Composable
fun accentButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(
        containerColor = brandColor(),
        contentColor = Color.White,
        disabledContainerColor = brandColor().copy(alpha = 0.4f),
        disabledContentColor = Color.White.copy(alpha = 0.6f)
    )

/**
 * FillWidth scales the image to the screen width and sets its height from its aspect ratio. Below
 * it, the Box's background color shows.
 */
@Composable
fun loginBackground(modifier: Modifier = Modifier) {
    androidx.compose.foundation.Image(
        painter = painterResource(R.drawable.auth_enterprise_background),
        contentDescription = null,
        modifier = modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth
    )
}
