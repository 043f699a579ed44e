/*
 * Two composables share the name CaptchaDialog: a generic AlertDialog frame, given its own JVM
 * name by @JvmName, and the image-captcha dialog built on it. The captcha dialog keeps the typed
 * code, decodes the Base64 image once per image string, and routes both the confirm button and the
 * content's submit through one guard that drops blank codes and trims the rest.
 */
package app.auth

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

/** 通用确认弹窗：标题、内容插槽、确认与取消按钮。 */
@JvmName("CaptchaDialogFrame")
@Composable
fun CaptchaDialog(
    title: String,
    confirmText: String,
    enabled: Boolean,
    content: @Composable () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Both the cancel button and a tap outside the dialog call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = content,
        confirmButton = { TextButton(onClick = onConfirm, enabled = enabled) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}

/**
 * 图形验证码弹窗。[captchaImage] 是服务端返回的 Base64 图片（可带 data URI 前缀）。
 */
@Composable
fun CaptchaDialog(
    captchaId: String,
    captchaImage: String,
    isLoading: Boolean,
    onSubmit: (String, String) -> Unit,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit
) {
    // A new captcha id starts with an empty input.
    val inputState = remember(captchaId) { mutableStateOf("") }
    // The image is decoded again only when the image string changes.
    val bitmap = remember(captchaImage) { decodeCaptchaImage(captchaImage) }
    // The guard skips a null id or a blank code and passes the code trimmed, so " ab12 " becomes
    // "ab12".
    val submit: (String?, String) -> Unit = { id, code -> if (id != null && code.isNotBlank()) onSubmit(id, code.trim()) }
    // Confirm is disabled while a captcha loads or while the input is blank.
    CaptchaDialog(
        title = "请输入图形验证码",
        confirmText = "确认",
        enabled = !isLoading && inputState.value.isNotBlank(),
        content = { CaptchaDialogContent(isLoading, submit, captchaId, onRefresh, bitmap, inputState) },
        onConfirm = { submit(captchaId, inputState.value) },
        onDismiss = onDismiss
    )
}

/** 验证码图片区：加载中显示进度，点击刷新。 */
@Composable
fun CaptchaImageBoxContent(loading: Boolean, onRefresh: () -> Unit, captchaBitmap: ImageBitmap?) {
    Box(
        modifier = Modifier.fillMaxWidth().height(56.dp).clickable(enabled = !loading, onClick = onRefresh),
        contentAlignment = Alignment.Center
    ) {
        // Loading is checked before the bitmap, so a refresh in progress hides the old image.
        when {
            loading -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
            captchaBitmap != null -> Image(bitmap = captchaBitmap, contentDescription = "图形验证码", modifier = Modifier.height(48.dp))
            else -> Text("点击获取验证码")
        }
    }
}

/** A blank or undecodable image gives null, and the box then offers a refresh. */
fun decodeCaptchaImage(captchaImage: String): ImageBitmap? {
    if (captchaImage.isBlank()) return null
    return runCatching {
        // substringAfter returns the whole string when the base64, marker is absent, so both a
        // data URI and a bare Base64 string decode.
        val bytes = Base64.decode(captchaImage.substringAfter("base64,"), Base64.DEFAULT)
        // Malformed Base64 throws, and runCatching turns that into null. Bytes that are not an
        // image make decodeByteArray return null.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
    }.getOrNull()
}
