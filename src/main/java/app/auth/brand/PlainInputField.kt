/*
 * Draws a single-line text field with no icon, whose value is held by the caller. Each edit is
 * handed to onValue, and the field shows only what the caller passes back as value. The cursor
 * color follows the brand, the text color is fixed, and the keyboard's Done and Next keys call
 * optional callbacks.
 */
package app.auth.brand

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import app.core.AppContextHolder
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R

/**
 * Fixed color for typed text, used whatever the brand resources say.
 */
internal val brandPrimaryColor = Color(0xFF333333)

internal val placeholderColor = Color(0xFFB4B7BC)
private val inputBorderNormal = Color(0xFFE4E4E4)
private val inputBackground = Color(0xFFF8F8F8)

/**
 * 无图标、无清空按钮的输入框。
 */
@Composable
internal fun PlainInputField(
    value: String,
    hintText: String,
    onValue: (String) -> Unit,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onNext: (() -> Unit)? = null,
    onDone: (() -> Unit)? = null,
) {
    // Brand colors come from resources when an app context is available, else the defaults.
    val context = AppContextHolder.appContext
    // This is read again on every recomposition, and only primaryColor from the result is used
    // below, for the cursor.
    val brandColors = if (context == null) {
        AppColors.brandColors
    } else {
        AppBrandColors(
            Color(ContextCompat.getColor(context, R.color.brand_primary)),
            Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
            Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own)),
        )
    }
    // Because singleLine is set, Enter does not insert a newline, so the IME action key drives
    // onDone or onNext, and a null callback makes that key do nothing. The decoration box gets the
    // current value and the hint and wraps the inner text area.
    BasicTextField(
        value = value,
        onValueChange = onValue,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction,
        ),
        keyboardActions = KeyboardActions(
            onDone = { onDone?.invoke() },
            onNext = { onNext?.invoke() },
        ),
        textStyle = TextStyle(
            color = brandPrimaryColor,
            fontSize = 16.sp,
        ),
        cursorBrush = SolidColor(brandColors.primaryColor),
        decorationBox = { inner -> PlainInputFieldDecorator(text = value, hint = hintText)(inner) },
    )
}
