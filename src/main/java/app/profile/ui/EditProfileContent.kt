/*
 * Builds the edit-profile screen body from a read-only UI state and a set of boolean flags. Each
 * row shows a formatted value from the state. Clicking most rows hands that row's flag to a
 * StateUpdateLambda; the phone and username rows instead hand the snackbar host state to a
 * SnackbarDismissAction. Empty fields show placeholder text instead of blank rows. The instance is
 * invoked with the scaffold's padding, which is applied before the gray background.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.navigation2.StateUpdateLambda
import com.garvira.zone.app.domain.model.Gender

/**
 * Scaffold content of the edit-profile screen: the top bar plus a white
 * column with the avatar, nickname, gender, birthday, QR code, phone,
 * username and signature rows.
 */
class EditProfileContent(
    private val onBackClick: () -> Unit,
    private val uiState: State<EditProfileUiState>,
    private val avatarState: MutableState<Boolean>,
    private val nicknameState: MutableState<Boolean>,
    private val genderState: MutableState<Boolean>,
    private val birthdayState: MutableState<Boolean>,
    private val qrCodeState: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val signatureState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF7F7F7)),
            verticalArrangement = Arrangement.Top,
        ) {
            ProfileTopBar(onBackClick = onBackClick)

            // The white inner column sits under the top bar and wraps its rows, so the gray outer
            // background shows only below the last row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
            ) {
                // Reading the state value here subscribes this column to it, so a new UI state
                // recomposes the rows.
                val state = uiState.value

                // Each click handler is wrapped in remember without keys, so the same instance,
                // holding the same MutableState, is reused on every recomposition.
                ProfileAvatarRow(
                    avatar = state.avatar,
                    localAvatarUri = state.localAvatarUri,
                    nickname = state.nickname,
                    isUploadingAvatar = state.isUploadingAvatar,
                    onClick = remember { StateUpdateLambda(avatarState, 8) },
                )

                val nicknameDisplay = if (state.nickname.isBlank()) "未设置" else state.nickname
                ProfileInfoRow("昵称", nicknameDisplay, onClick = remember { StateUpdateLambda(nicknameState, 10) })

                // The when has no else branch, so these three cases cover every Gender value;
                // unknown shows the 未设置 (not set) placeholder.
                val genderDisplay = when (state.gender) {
                    Gender.MALE -> "男"
                    Gender.FEMALE -> "女"
                    Gender.UNKNOWN -> "未设置"
                }
                ProfileInfoRow("性别", genderDisplay, onClick = remember { StateUpdateLambda(genderState, 11) })

                val birthdayDisplay = if (state.birthday.isBlank()) "未设置" else state.birthday
                ProfileInfoRow("出生日期", birthdayDisplay, onClick = remember { StateUpdateLambda(birthdayState, 12) })

                ProfileInfoRow(
                    "二维码名片",
                    null,
                    trailingContent = BirthdayPicker.qrCodeLambda,
                    onClick = remember { StateUpdateLambda(qrCodeState, 13) },
                )

                // A missing original user or a blank phone shows 未绑定 (not bound).
                val phoneRaw = state.originalUser?.phone ?: ""
                val phoneDisplay = when {
                    phoneRaw.isBlank() -> "未绑定"
                    // Numbers of seven or more characters keep their first three and add eight
                    // asterisks whatever their length, so 13812345678 becomes 138********; shorter
                    // values such as 12345 are shown whole.
                    phoneRaw.length >= 7 -> phoneRaw.take(3) + "********"
                    else -> phoneRaw
                }
                ProfileInfoRow(
                    "手机号",
                    phoneDisplay,
                    onClick = remember { SnackbarDismissAction(snackbarHostState, 1) },
                )

                // A null original user and a blank username both lead to the placeholder, because
                // the safe call yields null for isNullOrBlank.
                val usernameDisplay = if (state.originalUser?.username.isNullOrBlank()) "未设置" else state.originalUser?.username
                ProfileInfoRow(
                    "用户名",
                    usernameDisplay,
                    onClick = remember { SnackbarDismissAction(snackbarHostState, 0) },
                )

                val signatureDisplay = if (state.signature.isBlank()) "此人很懒什么都没留下~" else state.signature
                // The signature row is drawn 190 dp tall and shows a fixed placeholder when the
                // signature is blank.
                ProfileInfoRow("个性签名", signatureDisplay, onClick = remember { StateUpdateLambda(signatureState, 9) }, height = 190.dp)
            }
        }
    }
}
