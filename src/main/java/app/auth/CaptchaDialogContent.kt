/*
 * The caller owns both the typed text and the loading flag. Edits are written straight into
 * inputState, while isLoading is passed to the image box and also disables the field. Nothing is
 * submitted while typing; only the keyboard Done action hands captchaId and the current text to
 * onSubmit.
 */
package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * 验证码弹窗内容区
 *
 * 由两部分组成：
 * 1. 验证码图片区：复用 [CaptchaImageBoxContent] 展示验证码图片，支持点击刷新
 * 2. 输入区：带标签的单行文本输入框，支持确认键快捷提交
 *
 * 图片下方有提示文本"看不清？点击图片刷新"，引导用户在验证码模糊时刷新。
 *
 * @param isLoading 验证码图片是否正在加载
 * @param onSubmit 提交回调（uuid, 输入值）
 * @param captchaId 验证码唯一标识
 * @param onRefresh 点击图片刷新的回调
 * @param captchaImage 验证码图片的 ImageBitmap
 * @param inputState 用户输入的状态（双向绑定）
 */
@Composable
fun CaptchaDialogContent(
    isLoading: Boolean,
    onSubmit: (uuid: String?, value: String) -> Unit,
    captchaId: String?,
    onRefresh: () -> Unit,
    captchaImage: ImageBitmap?,
    inputState: MutableState<String>
) {
    // Children are centred horizontally with 16 dp between each one.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Refresh taps go straight to onRefresh, and the loading flag is passed through
            // unchanged.
            CaptchaImageBoxContent(
                loading = isLoading,
                onRefresh = onRefresh,
                captchaBitmap = captchaImage
            )
        }
        // This is plain hint text only; refreshing is handled by the image box above, not by this
        // label.
        Text(
            text = "看不清？点击图片刷新",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // The field is disabled while isLoading is true, so no input is taken while the captcha
        // image is loading; a null captchaId is forwarded to onSubmit as is.
        OutlinedTextField(
            value = inputState.value,
            onValueChange = { inputState.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            label = { Text("验证码") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { onSubmit(captchaId, inputState.value) }
            ),
            singleLine = true
        )
    }
}
