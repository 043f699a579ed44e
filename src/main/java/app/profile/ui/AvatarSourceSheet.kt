/*
 * Renders the content of a bottom sheet for choosing an avatar source: a gallery row, a camera row
 * and a red cancel label. It keeps no state. Each tap only calls the matching callback, so closing
 * the sheet or opening a picker is up to the caller.
 */
package app.profile.ui

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Photo
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.core.ViewHost

@Composable
fun ColumnScope.AvatarSourceSheet(
    themeHost: View,
    onPickGallery: () -> Unit,
    onTakePhoto: () -> Unit,
    onCancel: () -> Unit
) {
    ViewHost(themeHost)
    // In the cancel label below, clickable comes before the 15dp top padding, so the whole 52dp
    // height is the tap target while the text sits lower inside it.
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        // 从相册选择
        SheetAction(
            icon = Icons.Outlined.Photo,
            text = "从相册选择",
            onClick = onPickGallery
        )
        // This divider is inset 56dp from the start, unlike the full-width 8dp grey band that sets
        // the two actions apart from cancel.
        HorizontalDivider(modifier = Modifier.padding(start = 56.dp), color = Color(0xFFEAEAEA))
        // 拍一张
        SheetAction(
            icon = Icons.Outlined.CameraAlt,
            text = "拍一张",
            onClick = onTakePhoto
        )
        // 分隔灰带
        HorizontalDivider(thickness = 8.dp, color = Color(0xFFF2F2F2))
        // 取消
        Text(
            text = "取消", modifier = Modifier.fillMaxWidth().height(52.dp).clickable(onClick = onCancel).padding(top = 15.dp),
            color = Color(0xFFE34D59), fontSize = 16.sp, textAlign = TextAlign.Center
        )
    }
}
