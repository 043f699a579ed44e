/*
 * Builds a bottom action sheet with two options and a cancel row, each a full-width, centred,
 * tappable ActionSheetItem. Callers supply the three click handlers; the sheet only lays the rows
 * out and forwards taps.
 */
package app.moments.friends

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 发布动态：拍摄 / 从手机相册选择 / 取消 */
@Composable
internal fun ColumnScope.MomentPublishActionSheet(
    onTakePhoto: () -> Unit,
    onPickFromAlbum: () -> Unit,
    onCancel: () -> Unit
) {
    // navigationBarsPadding keeps the cancel row clear of the system navigation bar. Content
    // height is 3 × 57 dp + 0.5 dp divider + 8 dp gap = 179.5 dp before that padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        ActionSheetItem(text = "拍摄", height = 57.dp, onClick = onTakePhoto)
        // A thin line separates the two options, while the taller grey spacer below sets cancel
        // apart from them.
        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE5E5E5))
        ActionSheetItem(text = "从手机相册选择", height = 57.dp, onClick = onPickFromAlbum)
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(Color(0xFFF4F4F4))
        )
        ActionSheetItem(text = "取消", height = 57.dp, onClick = onCancel)
    }
}

/** 选单里的一项：整行可点，文字居中 */
@Composable
internal fun ActionSheetItem(text: String, height: Dp, onClick: () -> Unit) {
    // clickable comes after height in the modifier chain, so the whole row of the given height
    // responds to taps, not just the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color(0xFF222222), fontSize = 17.sp)
    }
}
