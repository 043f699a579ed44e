/*
 * Lays out a bottom-sheet picker with two capture rows and a cancel row. Each row forwards its
 * click straight to the caller's callback, and the picker keeps no state of its own.
 */
package app.moments.friends

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * sheet 展开时弹出的「拍照 / 录视频 / 取消」三选 picker。
 */
@Composable
fun ColumnScope.CameraCaptureSheetContent(
    onCapturePhoto: () -> Unit,
    onCaptureVideo: () -> Unit,
    onCancel: () -> Unit,
) {
    // navigationBarsPadding keeps the bottom Cancel row above the system navigation bar.
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        ActionSheetItem(
            text = "拍照",
            height = 57.dp,
            onClick = onCapturePhoto,
        )
        // A hairline divider separates the two capture choices. The thicker shaded band further
        // down sets Cancel apart as its own group.
        HorizontalDivider(
            color = Color(0xFFE5E5E5),
            thickness = 0.5.dp,
        )
        ActionSheetItem(
            text = "录视频",
            height = 57.dp,
            onClick = onCaptureVideo,
        )
        // The background colour makes this 8dp gap show as a grey band rather than empty space.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(Color(0xFFF4F4F4)),
        )
        // Cancel uses the same 57dp row height as the capture rows, so all three tap targets
        // match.
        ActionSheetItem(
            text = "取消",
            height = 57.dp,
            onClick = onCancel,
        )
    }
}
