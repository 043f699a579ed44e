/*
 * Builds a real-name verification screen in Jetpack Compose. RealNameAuthScreen collects the view
 * model's state and looks up an optional header drawable by name at runtime. It derives a header
 * color from one pixel of that drawable, runs a refresh action once, and wires back handling and a
 * completion effect to `enabled` and `isVerified`. It then passes the header painter, header
 * color, local name and ID input states, the view model and the state holder to the box content.
 * The remaining composables are building blocks: a labelled single-line input row, a header with
 * an optional image and bottom strip, a white form card, and a notice box.
 */
package app.profile.ui

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel
import kotlin.math.min

/**
 * Screen fill color, also painted as the header's bottom strip.
 */
private val backgroundColor = Color(0xFFF7F7F7)
/**
 * Used when the header drawable is absent, cannot be decoded or has no pixels.
 */
private val fallbackHeaderColor = Color(0xFFEAF2FF)
private val cardShape = RoundedCornerShape(12.dp)
private val inputShape = RoundedCornerShape(7.dp)
private val borderColor = Color(0xFFEEF9FD)

@Composable
private fun RealNameSystemBars() {
    val view = LocalView.current
    // Keyed on the view, so the effect is rebuilt if the hosting view changes; the returned
    // function is applied to the DisposableEffectScope and must yield its onDispose result.
    DisposableEffect(view) {
        StatusBarColorEffect(view)(this)
    }
}

@Composable
fun RealNameAuthScreen(
    onBackClick: () -> Unit,
    enabled: Boolean = false,
    onCompleted: () -> Unit = {},
    viewModel: RealNameAuthViewModel = hiltViewModel()
) {
    // Both the State holder (passed down to effects and content) and its delegated value are kept.
    val uiState = viewModel.state.collectAsStateWithLifecycle()
    val state by uiState
    // Keyed on the published value: when the view model emits a new name, the local editable state
    // is recreated from it and local edits are replaced; otherwise typed text survives
    // recomposition.
    val name = remember(state.name) { mutableStateOf(state.name) }
    val idNo = remember(state.idNo) { mutableStateOf(state.idNo) }
    val context = LocalContext.current
    // getIdentifier returns 0 when no drawable has this name; remembering per context avoids
    // repeating the lookup on every recomposition.
    val headerBackgroundResId = remember(context) {
        context.resources.getIdentifier(
            "real_name_auth_header_background",
            "drawable",
            context.packageName
        )
    }
    // A null painter makes the header show only its color.
    val headerBackground = if (headerBackgroundResId != 0) {
        painterResource(id = headerBackgroundResId)
    } else {
        null
    }
    // Samples the header image near its top centre so the area behind it matches the picture.
    val headerColor = remember(context, headerBackgroundResId) {
        if (headerBackgroundResId == 0) {
            fallbackHeaderColor
        } else {
            // Any exception while decoding or reading the bitmap becomes the fallback color
            // through getOrDefault.
            runCatching {
                val bitmap = BitmapFactory.decodeResource(context.resources, headerBackgroundResId)
                if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) {
                    bitmap?.recycle()
                    fallbackHeaderColor
                } else {
                    val color = try {
                        // Samples x = width / 2 and y = min(2, height - 1); a 1080×300 image is
                        // read at (540, 2), while a 1-pixel-tall image is read at row 0. The
                        // finally block recycles the bitmap even if getPixel throws.
                        Color(bitmap.getPixel(bitmap.width / 2, min(2, bitmap.height - 1)))
                    } finally {
                        bitmap.recycle()
                    }
                    color
                }
            }.getOrDefault(fallbackHeaderColor)
        }
    }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition.
    LaunchedEffect(Unit) {
        RealNameAuthRefreshAction(viewModel)(this)
    }
    // Back presses are intercepted only while enabled and not yet verified; otherwise the default
    // back behaviour applies.
    BackHandler(enabled = enabled && !state.isVerified, onBack = onBackClick)
    // Restarts whenever `enabled` or `isVerified` changes; the State holder is passed so the
    // effect can read the latest state.
    LaunchedEffect(enabled, state.isVerified) {
        ShapeClickEffect(enabled, onCompleted, uiState).perform()
    }
    RealNameSystemBars()

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        RealNameAuthBoxContent(
            headerBackground,
            headerColor,
            name,
            viewModel,
            idNo,
            uiState
        )
    }
}

private val inputBackgroundColor = Color(0xFFF7F7F7)
private val labelColor = Color(0xFF222222)
private val activeTextColor = Color(0xFF333333)
private val unusedAccentColor = Color(0xFFB7BBC1)
private val disabledTextColor = Color(0xFFB9BDC2)
private val unusedSurfaceColor = Color(0xFFD0D0D0)

@Composable
internal fun RealNameInputRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    placeholder: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // The 18dp outer padding comes before the background, so the grey field is inset; the 10/16dp
    // padding after it spaces content inside the field.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .height(42.5.dp)
            .background(inputBackgroundColor, inputShape)
            .padding(start = 10.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 72dp label width lines up the fields across rows, and long labels are cut to one
        // ellipsized line.
        Text(
            text = label,
            modifier = Modifier.width(72.dp),
            color = labelColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        // Without an application context the default brand colors are used.
        val appContext = AppContextHolder.appContext
        // Brand colors are resolved again on each composition of the row.
        val brandColors = if (appContext == null) {
            AppColors.brandColors
        } else {
            AppBrandColors(
                Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
                Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
                Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own))
            )
        }
        // weight(1f) gives the field the width left after the label. The decoration box receives
        // the value and placeholder, and renders the inner field through RealNameInputRowContent.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            enabled = enabled,
            singleLine = true,
            cursorBrush = SolidColor(brandColors.primaryColor),
            textStyle = TextStyle(
                color = if (enabled) activeTextColor else disabledTextColor,
                fontSize = 16.sp,
                lineHeight = 22.sp
            ),
            keyboardOptions = keyboardOptions,
            decorationBox = { inner ->
                RealNameInputRowContent(value, placeholder)(inner)
            }
        )
    }
}

@Composable
internal fun RealNameAuthHeader(
    backgroundPainter: Painter?,
    backgroundColor: Color,
    backgroundOffsetY: Dp = 0.dp,
    fallbackBottomHeight: Dp = 0.dp,
    modifier: Modifier = Modifier
) {
    // The color is applied before clipping so it fills the whole box, and clipToBounds keeps an
    // offset image from drawing outside it.
    Box(
        modifier = modifier
            .background(backgroundColor)
            .clipToBounds()
    ) {
        if (backgroundPainter != null) {
            // matchParentSize fits the image to the box without affecting the box's size;
            // FillWidth scales it to the width from the top, then backgroundOffsetY shifts it
            // vertically.
            Image(
                painter = backgroundPainter,
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .offset(y = backgroundOffsetY),
                contentScale = ContentScale.FillWidth,
                alignment = Alignment.TopCenter
            )
        }
        // The strip is drawn only for a positive height. The fully qualified name selects the
        // file-level screen color, because the parameter of the same name shadows it.
        if (fallbackBottomHeight > 0.dp) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(fallbackBottomHeight)
                    .background(app.profile.ui.backgroundColor)
            )
        }
    }
}

@Composable
fun RealNameAuthFormCard(
    nameInput: String,
    idNumberInput: String,
    uiState: RealNameAuthUiState,
    onNameChange: (String) -> Unit,
    onIdNumberChange: (String) -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Border and surface share cardShape, so the white outline follows the 12dp rounded corners.
    Surface(
        modifier = modifier
            .border(width = 1.dp, color = Color.White, shape = cardShape),
        shape = cardShape,
        color = Color.White
    ) {
        // Inputs and callbacks are passed through unchanged to the form content.
        RealNameAuthFormContent(nameInput, onNameChange, uiState, idNumberInput, onIdNumberChange, onSubmit)
    }
}

@Composable
fun RealNameAuthNotice(modifier: Modifier = Modifier) {
    BoxWithConstraints(
        modifier = modifier.background(
            color = Color.White,
            shape = RoundedCornerShape(5.dp)
        ),
    ) {
        // A fixed notice string, not loaded from resources, shown in small grey text on the
        // rounded white box.
        Text(
            text = "温馨提示：实名信息仅用于身份核验，认证通过后不可修改。",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            color = Color(0xFF8A8A8A),
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
    }
}
