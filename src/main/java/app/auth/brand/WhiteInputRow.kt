/*
 * Lays out one labelled form field on a white full-width strip: a fixed-width label on the left,
 * and caller-supplied input content filling the rest of a 46dp row, with optional trailing content
 * drawn over the input's end.
 */
package app.auth.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 白色背景行输入容器。
 *
 * 左侧为固定宽度的 [labelText] 标签，右侧由 [inputSlot] 注入输入内容，
 * 可选的 [trailingSlot] 放在输入区域内。
 */
object WhiteInputRow {
    private val DividerColor = Color(0xFFDBDBDB)

    /** 标签文字颜色。 */
    private val LabelColor = Color(0xFF333333)

    @Composable
    fun InputRow(
        labelText: String,
        inputSlot: @Composable () -> Unit,
        trailingSlot: @Composable (() -> Unit)? = null,
    ) {
        // The Column holds a single Row, so Arrangement.Top only places that row at the top of the
        // white strip.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
        ) {
            // Height is fixed at 46dp with no vertical padding, so the label and the input are
            // centred vertically within that fixed height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .padding(horizontal = 14.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 86dp width keeps the input start at the same horizontal position in every
                // row built here, whatever the label length.
                Text(
                    text = labelText,
                    modifier = Modifier.width(86.dp),
                    color = LabelColor,
                    fontSize = 16.sp,
                )
                // Takes all the width left after the padding and the label; on a 360dp-wide row,
                // that is 360 - 28 - 86 = 246dp.
                Box(
                    modifier = Modifier.weight(1f),
                ) {
                    inputSlot()
                    // The trailing slot overlaps the input in the same Box, aligned centre-end,
                    // inset 18dp from the end. A null slot draws nothing.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 18.dp),
                    ) {
                        trailingSlot?.invoke()
                    }
                }
            }
        }
    }
}
