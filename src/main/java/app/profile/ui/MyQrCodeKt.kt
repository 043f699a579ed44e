/*
 * Builds the user's QR-code screen. MyQrCodeScreen reads EditProfileViewModel state and takes the
 * QR payload from the view model's qrCodePayload, or builds one from the user's id and nickname.
 * It draws that payload into a 640x640 bitmap and hands everything to MyQrCodeContent inside a
 * Scaffold. It loads the profile on entry, shows success and error messages as toasts and then
 * clears them, and opens a ForwardDialog when state asks for sharing. qrAvatar, qrActionButton and
 * qrCodeCard are small pieces the content uses.
 */
package app.profile.ui

import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ParcelUtils
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.util.OSSImageUtils
import chat.components.ForwardDialog

/**
 * 我的二维码页面
 */


@Composable
fun qrAvatar(avatarUrl: String) {
    // 💡 提取默认头像资源
    val defaultAvatarRes = painterResource(R.drawable.ic_default_avatar)
    // Both branches share one shape and 56dp size, so a loaded avatar and the default look the
    // same.
    val avatarShape = ParcelUtils.brandAvatarShape()
    val avatarModifier = Modifier.size(56.dp).clip(avatarShape)

    // A blank or whitespace-only URL skips loading and shows the bundled default avatar.
    if (avatarUrl.isNotBlank()) {
        val context = LocalContext.current
        // 💡 极速缓存：优先读取本地硬盘
        val localFile = AvatarFileCache.getLocalFile(avatarUrl)
        // A non-null local cache result is used directly; otherwise the URL from OSSImageUtils is
        // loaded, and AsyncImage takes either as its data.
        val finalData = localFile ?: OSSImageUtils.getAvatarUrl(avatarUrl, true)

        // The default avatar is the placeholder while loading and the fallback when loading fails.
        AsyncImage(
            model = ImageRequest.Builder(context).data(finalData).crossfade(true).build(),
            contentDescription = "头像",
            modifier = avatarModifier,
            placeholder = defaultAvatarRes,
            error = defaultAvatarRes,
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = defaultAvatarRes,
            contentDescription = "头像",
            modifier = avatarModifier,
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun qrActionButton(icon: androidx.compose.ui.graphics.vector.ImageVector, text: String, onClick: () -> Unit) {
    // The fixed 116dp width and one-line label keep a row of these buttons even. Clip comes before
    // clickable so the ripple stays inside the rounded corners, and the padding lies inside the
    // touch area.
    Column(
        modifier = Modifier.width(116.dp).clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, text, modifier = Modifier.size(28.dp), tint = Color(0xFF3C3C43))
        Spacer(Modifier.height(8.dp))
        Text(text = text, color = Color(0xFF3C3C43), fontSize = 16.sp, lineHeight = 22.sp, maxLines = 1)
    }
}

@Composable
fun MyQrCodeScreen(onBackClick: () -> Unit, viewModel: EditProfileViewModel = hiltViewModel()) {
    // The State object is kept as well as its value because MyQrCodeContent receives profileState.
    val profileState = viewModel.state.collectAsState()
    val state = profileState.value
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    val user = state.originalUser
    // Falls back from the edited nickname to the user's nickname, then the username, then an empty
    // string.
    val nickname = state.nickname.ifBlank { user?.nickname ?: user?.username ?: "" }
    
    // 生成用户二维码内容
    val qrContent = remember(user?.id, nickname) {
        if (user != null && user.id > 0) {
            "examplechat://user/${user.id}?name=${Uri.encode(nickname)}"
        } else {
            ""
        }
    }
    
    // A non-blank payload from the view model wins; a null or blank one falls back to the locally
    // built link.
    val qrPayload = state.qrCodePayload?.takeIf { it.isNotBlank() } ?: qrContent
    // Keyed on the payload, so the 409,600 setPixel calls rerun only when the payload changes.
    val qrBitmap = remember(qrPayload) {
        if (qrPayload.isBlank()) {
            null
        } else {
            val size = 640
            val matrix = MultiFormatWriter().encode(qrPayload, BarcodeFormat.QR_CODE, size, size)
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bitmap ->
                for (x in 0 until size) {
                    for (y in 0 until size) { bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE) }
                }
            }
        }
    }

    // The Unit key makes this run once when the screen enters composition.
    LaunchedEffect(Unit) {
        viewModel.loadProfile()
    }
    // Clearing the message removes this effect from composition, so a later message shows again,
    // even with the same text.
    state.successMessage?.let { message ->
        LaunchedEffect(message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            viewModel.clearSuccess()
        }
    }
    state.error?.let { error ->
        LaunchedEffect(error) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            viewModel.clearError()
        }
    }
    
    // Zero window insets keep system-bar space out of innerPadding, which MyQrCodeContent receives
    // as paddingValues.
    Scaffold(
        contentWindowInsets = WindowInsets(left = 0.dp, right = 0.dp, top = 0.dp, bottom = 0.dp),
        containerColor = Color(0xFFF7F7F7)
    ) { innerPadding ->
        MyQrCodeContent(
            paddingValues = innerPadding,
            onBackClick = onBackClick,
            user = user,
            qrContent = qrPayload,
            nickname = nickname,
            qrBitmap = qrBitmap,
            profileState = profileState,
            viewModel = viewModel,
            scope = scope,
            context = context
        )
    }
    
    // Selected conversations go to shareContactQrCode, and dismissing calls
    // hideShareContactDialog.
    if (state.showShareContactDialog) {
        ForwardDialog(
            state.allConversations,
            0L,
            { conversations -> viewModel.shareContactQrCode(conversations) },
            viewModel::hideShareContactDialog
        )
    }
}

@Composable
fun qrCodeCard(
    name: String,
    payload: String,
    bitmap: Bitmap?,
    showUserName: Boolean,
    modifier: Modifier = Modifier
) {
    // The caller's modifier sizes the white rounded Surface, and QrCodeCard draws the card content
    // inside it.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = Color.White
    ) {
        app.profile.ui.QrCodeCard(name, payload, bitmap, showUserName)
    }
}
