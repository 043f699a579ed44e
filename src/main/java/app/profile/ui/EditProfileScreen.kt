/*
 * Builds the profile editing screen from the view model's state flow and six boolean flags. Each
 * flag opens one overlay: a full-screen text editor for the nickname or signature, the QR card
 * dialog, the avatar source sheet, the gender sheet, or the birthday date picker. While either
 * text flag is set, the function returns before the scaffold, so the editor takes the whole
 * screen. The other overlays are composed after the scaffold and therefore draw over it. Error and
 * success texts each start an effect keyed on the text.
 */
package app.profile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ParcelUtils
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.util.OSSImageUtils
import com.jiexinmishi.securechat.R

/**
 * 编辑资料页。每个条目打开自己的弹层（头像来源、昵称、性别、生日、签名、二维码名片），选中即保存。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(
    onBackClick: () -> Unit,
    onProfileSaved: () -> Unit = {},
    onNavigateToChat: (Long, String) -> Unit = { _, _ -> },
    viewModel: EditProfileViewModel = hiltViewModel()
) {
    // collectAsState recomposes this function on each emission, so every branch below reads the
    // latest state.
    val uiState = viewModel.state.collectAsState()
    val context = LocalContext.current
    val view = LocalView.current
    val snackbarHostState = remember { SnackbarHostState() }
    // The flags use plain remember, not saved state, so recreating the activity closes whatever
    // overlay was open.
    val avatarState = remember { mutableStateOf(false) }
    val nicknameState = remember { mutableStateOf(false) }
    val genderState = remember { mutableStateOf(false) }
    val birthdayState = remember { mutableStateOf(false) }
    val qrCodeState = remember { mutableStateOf(false) }
    val signatureState = remember { mutableStateOf(false) }

    // The effect is keyed on the message text, so it runs once for each new text and not on every
    // recomposition.
    uiState.value.error?.let { message ->
        LaunchedEffect(message) { EditProfileSnackbarLambda(snackbarHostState, message, viewModel)() }
    }
    uiState.value.successMessage?.let { message ->
        LaunchedEffect(message) { ShowProfileSavedToastEffect(context, message, viewModel) }
    }

    // 文本编辑页盖在编辑页之上，返回键先关闭它
    if (nicknameState.value || signatureState.value) {
        // The draft is remembered by isNickname. Switching between nickname and signature reseeds
        // it from state, while typing keeps it. For example, opening the nickname editor with the
        // nickname "Ann" starts the draft at "Ann".
        val isNickname = nicknameState.value
        val text = remember(isNickname) { mutableStateOf(if (isNickname) uiState.value.nickname else uiState.value.signature) }
        BackHandler { nicknameState.value = false; signatureState.value = false }
        // Arguments in order: title, draft, hint, 1 or 5 lines, and a done flag (a blank nickname
        // turns it off; a signature may be empty). Then a change lambda that keeps only the first
        // 20 or 100 characters, so pasting 25 characters as a nickname leaves 20. Last comes the
        // done action.
        ProfileFieldContent(
            if (isNickname) "设置昵称" else "个性签名",
            text.value,
            if (isNickname) "请输入昵称" else "请输入个性签名",
            if (isNickname) 1 else 5,
            !isNickname || text.value.isNotBlank(),
            { text.value = it.take(if (isNickname) 20 else 100) },
            {
                // The nickname is trimmed before it is handed on, while the signature goes through
                // exactly as typed. Each handler gets its own flag and the number 1 or 2.
                if (isNickname) EditProfileHandler(viewModel, nicknameState, 1)(text.value.trim())
                else EditProfileHandler(viewModel, signatureState, 2)(text.value)
            }
        )
        // Returning here skips the scaffold and every other overlay for as long as a text flag is
        // set.
        return
    }

    // EditProfileContent gets the back action, the state, every overlay flag and the snackbar
    // host. The function it returns is called with the scaffold's inner padding.
    Scaffold(
        snackbarHost = { EditProfileSnackbarHost(snackbarHostState)() },
        containerColor = Color(0xFFF7F7F7),
    ) { padding ->
        EditProfileContent(
            onBackClick,
            uiState,
            avatarState,
            nicknameState,
            genderState,
            birthdayState,
            qrCodeState,
            snackbarHostState,
            signatureState,
        )(padding)
    }

    // 二维码名片对话框；打开时取码（已有则不再取）
    if (qrCodeState.value) {
        // LaunchedEffect(Unit) runs once each time the dialog enters composition, not on each
        // recomposition, so each reopening calls loadProfile again.
        LaunchedEffect(Unit) { viewModel.loadProfile() }
        // With no original user yet, the id is 0 and the account is empty. If the payload is also
        // blank, QrCardDialog draws a plain white square instead of a code.
        val user = uiState.value.originalUser
        QrCardDialog(
            user?.id ?: 0L,
            user?.username.orEmpty(),
            uiState.value.nickname,
            uiState.value.qrCodePayload.orEmpty(),
            uiState.value.isQrCodeLoading,
        ) { qrCodeState.value = false }
    }
    if (avatarState.value) {
        // Dismissing the sheet clears its flag, which removes the sheet on the next composition.
        ModalBottomSheet(onDismissRequest = { avatarState.value = false }, containerColor = Color.White) {
            AvatarSourceSheet(
                themeHost = view,
                onPickGallery = remember(viewModel) { AvatarPickerAction(context, avatarState, viewModel, 1) },
                onTakePhoto = remember(viewModel) { AvatarPickerAction(context, avatarState, viewModel, 0) },
                onCancel = { avatarState.value = false }
            )
        }
    }
    if (genderState.value) {
        ModalBottomSheet(onDismissRequest = { genderState.value = false }, containerColor = Color.White) {
            // The gender handler is built with the number 0 and the gender flag, and is remembered
            // per view model.
            GenderSheetContent(view, uiState.value.gender, remember(viewModel) { EditProfileHandler(viewModel, genderState, 0) })
        }
    }
    if (birthdayState.value) {
        // The picker state is created inside the if, so each opening of the dialog starts with no
        // date selected.
        val datePickerState = rememberDatePickerState()
        // Confirm closes the dialog first, then passes the selected millis on only if a date was
        // picked. Confirming with nothing selected just closes the dialog.
        DatePickerDialog(
            onDismissRequest = { birthdayState.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        birthdayState.value = false
                        datePickerState.selectedDateMillis?.let { ProfileImagePicker(viewModel, 2)(it) }
                    },
                    content = BirthdayPicker.birthdayDialogButtonText
                )
            },
            dismissButton = {
                TextButton(onClick = { birthdayState.value = false }, content = BirthdayPicker.textButtonContent)
            }
        ) {
            // The title slot is the prompt text held in BirthdayPicker.datePickerFormatter.
            DatePicker(state = datePickerState, title = BirthdayPicker.datePickerFormatter)
        }
    }
}
