/*
 * Lays out the QR code business card screen: a top bar and divider, then either a loading spinner
 * or the card with its actions. All data comes in from the caller. That includes the user, the QR
 * payload text, the rendered bitmap and the profile UI state. The view model, coroutine scope and
 * context are passed in too. The screen keeps no state of its own. It only chooses what to show
 * from these inputs and forwards button taps to the view model or to a coroutine on the caller's
 * scope.
 */
package app.profile.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.fraud.ui.TopBar
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MyQrCodeContent(
    paddingValues: PaddingValues,
    onBackClick: () -> Unit,
    user: User?,
    qrContent: String,
    nickname: String,
    qrBitmap: Bitmap?,
    profileState: State<EditProfileUiState>,
    viewModel: EditProfileViewModel,
    scope: CoroutineScope,
    context: Context
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        TopBar(
            title = "二维码名片",
            onBackClick = onBackClick,
            contentColor = Color(0xFF333333)
        )
        HorizontalDivider(thickness = 1.dp, color = Color(0xFFF0F0F0))
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            // The spinner shows only while both are missing. For example, if user is null but
            // qrContent is "abc", the card is shown instead.
            if (user == null && qrContent.isBlank()) {
                CircularProgressIndicator(modifier = Modifier.padding(top = 120.dp))
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp, vertical = 56.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The card receives the profile avatar as name and the nickname as payload. A
                    // blank nickname falls back to a placeholder label. showUserName is true only
                    // while the QR code is loading and no payload exists yet.
                    qrCodeCard(
                        name = profileState.value.avatar,
                        payload = nickname.ifBlank { "未设置昵称" },
                        bitmap = qrBitmap,
                        showUserName = profileState.value.isQrCodeLoading && profileState.value.qrCodePayload.isNullOrBlank(),
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The share and save buttons appear only once a bitmap exists. Because
                    // qrBitmap is a non-null parameter in this branch, the save lambda passes a
                    // non-null Bitmap.
                    if (qrBitmap != null) {
                        Spacer(modifier = Modifier.height(44.dp))
                        Row(
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Sharing goes through the view model, which is not handed the bitmap
                            // from this screen.
                            qrActionButton(
                                icon = Icons.Default.IosShare,
                                text = "分享好友",
                                onClick = { viewModel.shareQrCode() }
                            )
                            // Saving runs in a coroutine on the caller's scope, so a tap does not
                            // block composition and the work follows that scope's lifetime.
                            qrActionButton(
                                icon = Icons.Outlined.Save,
                                text = "保存至相册",
                                onClick = { scope.launch { saveQrCodeAndToast(context, qrBitmap) } }
                            )
                        }
                    }
                }
            }
        }
    }
}
