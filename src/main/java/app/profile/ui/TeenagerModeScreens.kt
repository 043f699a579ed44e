/*
 * Renders the teenager-mode settings screen with Compose. TeenagerModeScreen collects the view
 * model's uiState, passes any pending password request to navigation, and hands the content
 * builder the view model, clipboard, state holder and context. Smaller composables draw the header
 * icon, a clickable register-ID panel and bulleted rules. The icon's fallback circle and the rule
 * bullets take their accent from getBrandColors, which reads color resources when an app context
 * exists and otherwise uses the default brand colors.
 */
package app.profile.ui

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.TopBar
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import androidx.core.content.ContextCompat

const val TEENAGER_MODE_INITIAL_PAGE = 0

/**
 * Light gray used as the Scaffold container color behind the whole screen.
 */
val TeenagerModeBgColor = Color(0xFFF7F7F7)

/**
 * 青少年模式设置页；所有状态由 [TeenagerModeViewModel] 集中管理。
 */
@Composable
fun TeenagerModeScreen(
    onBackClick: () -> Unit,
    onNavigateToPassword: (Int) -> Unit,
    viewModel: TeenagerModeViewModel = hiltViewModel()
) {
    // The State holder itself is kept, not just its value, because it is passed to
    // TeenagerModeScreenContent, which can then read the current state on its own.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    val pendingPasswordType = uiState.pendingPasswordType
    // Keyed on pendingPasswordType, so the effect restarts only when that value changes. A null
    // value returns early. Otherwise the code navigates first and then tells the view model the
    // request was consumed.
    LaunchedEffect(pendingPasswordType) {
        val action = uiState.pendingPasswordType
        if (action == null) return@LaunchedEffect
        onNavigateToPassword(action)
        viewModel.consumePendingPasswordNavigation()
    }
    Scaffold(
        topBar = {
            TopBar(title = "青少年模式", onBackClick = onBackClick)
        },
        containerColor = TeenagerModeBgColor
    ) { paddingValues ->
        TeenagerModeScreenContent(viewModel, clipboard, uiStateHolder, context)(paddingValues)
    }
}

/** 顶部图标：有图片资源时显示图片，否则显示圆形「青」字；长按触发回调。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TeenagerModeHeaderIcon(imageResId: Int, onLongClick: () -> Unit) {
    // onClick is empty, so a plain tap does nothing and only a long press runs the callback. Both
    // branches share this 52dp modifier, so the touch target is the same size either way.
    val tapModifier = Modifier
        .size(52.dp)
        .combinedClickable(onClick = {}, onLongClick = onLongClick)

    // A resource id of 0 is treated as "no image" and selects the drawn fallback.
    if (imageResId != 0) {
        Box(modifier = tapModifier, contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(id = imageResId),
                contentDescription = null,
                modifier = Modifier.size(52.dp)
            )
        }
    } else {
        // The fallback is clipped to a circle, filled with the brand color at 12% alpha and
        // outlined at 24% alpha. The "青" character itself uses the full brand color.
        Box(
            modifier = tapModifier
                .clip(CircleShape)
                .background(getBrandColors().copy(alpha = 0.12f), CircleShape)
                .border(1.dp, getBrandColors().copy(alpha = 0.24f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "青",
                color = getBrandColors(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** 注册账号面板：白底圆角描边的居中文本，可点击，禁用时文字置灰 */
@Composable
fun TeenagerRegisterIdPanel(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes before padding, so the whole padded area responds to taps. When enabled is
    // false, clicks are ignored and the text turns gray (0xFF8A8A8A instead of 0xFF333333).
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFE6E6E6), RoundedCornerShape(8.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        color = Color(if (enabled) 0xFF333333 else 0xFF8A8A8A),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        lineHeight = 17.sp
    )
}

/** 单行规则 Text，含左侧小圆点 */
@Composable
fun TeenagerRule(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        // 小圆点标记
        Box(
            modifier = Modifier
                .padding(top = 7.dp)
                .size(8.dp)
                .background(getBrandColors(), CircleShape)
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            color = Color(0xFF222222),
            fontSize = 14.sp,
            lineHeight = 22.sp
        )
    }
}

// ---- Helper 工具函数 ----

/**
 * 品牌主色：应用上下文可用时从颜色资源解析，否则使用默认品牌色。
 */
fun getBrandColors(): Color {
    // appContext may be null, for example before it is set, and that case falls back to
    // AppColors.brandColors.
    val context = AppContextHolder.appContext

    // Resources are resolved again on every call, and composables above call this several times in
    // each composition.
    val resolvedBrandColors = if (context == null) {
        AppColors.brandColors
    } else {

        // 获取 brand_primary
        val primary = Color(
            ContextCompat.getColor(context, R.color.brand_primary)
        )

        // 获取 brand_primary_container
        val container = Color(
            ContextCompat.getColor(context, R.color.brand_primary_container)
        )

        // 获取 brand_chat_bubble_own（用户气泡背景色）
        val bubble = Color(
            ContextCompat.getColor(context, R.color.brand_chat_bubble_own)
        )

        // All three resource colors are read to build AppBrandColors, but only primaryColor leaves
        // this function.
        AppBrandColors(
            primaryColor = primary,
            primaryContainerColor = container,
            chatBubbleOwnColor = bubble
        )
    }

    return resolvedBrandColors.primaryColor
}
