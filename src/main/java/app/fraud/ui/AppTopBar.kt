/*
 * Builds the title slot as one line of 18sp SemiBold text and hands it to BrandAppTopBar with the
 * back callback, the actions row and the colors. contentColor defaults to titleColor, so icons and
 * actions match the title unless the caller sets them apart.
 */
package app.fraud.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.ui.bar.BrandAppTopBar

/**
 * 通用顶栏：字符串标题 + 可选返回按钮 + 右侧操作区，绘制交给 BrandAppTopBar。
 */
@Composable
fun AppTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
    titleColor: Color = Color(0xFF222222),
    containerColor: Color = Color.White,
    contentColor: Color = titleColor,
) {
    // WindowInsets.statusBars keeps the bar clear of the status bar. A title too long for one line
    // ends in an ellipsis instead of wrapping.
    BrandAppTopBar(
        titleContent = {
            Text(text = title, color = titleColor, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        },
        modifier = modifier,
        onBackClick = onBack,
        actions = actions,
        containerColor = containerColor,
        contentColor = contentColor,
        windowInsets = WindowInsets.statusBars
    )
}
