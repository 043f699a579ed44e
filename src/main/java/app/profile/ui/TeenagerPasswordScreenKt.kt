/*
 * Shows the teenager-mode password screen, picking its step from the mode argument and the view
 * model's state, and calls onDone once the view model reports completion. Input and errors are
 * handled by the view model and TeenagerPasswordContent, which share the same password and state
 * holders.
 */
package app.profile.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.TopBar

import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel

@Composable
 fun TeenagerPasswordScreen(
    mode: Int,
    onBackClick: () -> Unit,
    onDone: () -> Unit,
    viewModel: TeenagerPasswordViewModel = hiltViewModel()
) {
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val passwordInput = viewModel.password
    // Mode 1 always means ContinueUse; any other mode gives CloseMode when a password exists and
    // SetPassword otherwise, e.g. mode 0 with hasPassword true gives CloseMode.
    val activeMode = when {
        mode == 1 -> PasswordMode.ContinueUse
        uiState.hasPassword -> PasswordMode.CloseMode
        else -> PasswordMode.SetPassword
    }
    val activeTitle = when (activeMode.ordinal) {
        0 -> "输入密码继续使用"
        1 -> "关闭青少年模式"
        2 -> "设置独立密码"
        else -> throw NoWhenBranchMatchedException()
    }

    // Runs on first show and whenever mode changes, clearing typed input and any stale error or
    // done flag so an earlier result cannot finish the new step at once.
    LaunchedEffect(mode) {
        viewModel.mode = mode
        passwordInput.value = ""
        viewModel.updateUiState { copy(error = null, done = false) }
    }
    LaunchedEffect(uiState.done) {
        if (uiState.done) {
            onDone()
        }
    }
    
    Scaffold(
        topBar = {
            TopBar(
                title = activeTitle,
                onBackClick = onBackClick
            )
        },
        containerColor = TeenagerModeBgColor
    ) { contentPadding ->
        TeenagerPasswordContent(
            viewModel = viewModel,
            passwordState = passwordInput,
            uiState = uiStateHolder
        )(contentPadding)
    }
}

/** Which step the password screen is on; the order matches the titles above. */
enum class PasswordMode { ContinueUse, CloseMode, SetPassword }
