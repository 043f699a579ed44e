package app.profile.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel

import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel

@Composable
 fun TeenagerPasswordScreen(
    mode: Int,
    onBackClick: () -> Unit,
    onDone: () -> Unit,
    viewModel: TeenagerPasswordViewModel = viewModel()
) {
    val uiState by viewModel.uiStateFlow.collectAsState()
    val passwordInput = remember { mutableStateOf("") }
    // Mode 1 takes precedence; otherwise an existing password means closing the mode, and no
    // password means setting one.
    val activeMode = when {
        mode == 1 -> TeenagerPasswordScreensKt.PasswordMode.ContinueUse
        uiState.hasPassword -> TeenagerPasswordScreensKt.PasswordMode.CloseMode
        else -> TeenagerPasswordScreensKt.PasswordMode.SetPassword
    }
    // The titles follow the declaration order of PasswordMode entries, so reordering them changes
    // which title shows.
    val activeTitle = when (activeMode.ordinal) {
        0 -> "输入密码继续使用"
        1 -> "关闭青少年模式"
        2 -> "设置独立密码"
        else -> throw NoWhenBranchMatchedException()
    }

    // Runs again whenever mode changes, clearing the input, error and done flag so they don't
    // carry over between modes.
    LaunchedEffect(mode) {
        viewModel.updateUiState { copy(password = "", confirmPassword = "", errorMessage = null, done = false) }
    }
    // Restarts on every change of done, but calls onDone only when it becomes true.
    LaunchedEffect(uiState.done) {
        if (uiState.done) {
            onDone()
        }
    }
    
    Scaffold(
        topBar = {
            ActionButtonContent(
                mode = 0,
                title = activeTitle,
                onBackClick = onBackClick
            )
        },
        containerColor = TeenagerModeScreens.ScreenMainBgCardColor
    ) { contentPadding ->
        TeenagerPasswordContent(
            viewModel = viewModel,
            passwordInput = passwordInput,
            uiState = uiState,
            contentPadding = contentPadding
        )
    }
}
