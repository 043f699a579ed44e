/*
 * Renders the body of a bottom sheet with two avatar-source rows and a cancel row. Each tap is
 * forwarded unchanged to the matching constructor callback: onPickFromAlbum, onTakePhoto or
 * onCancel. The content holds no state of its own. The caller decides what each choice does and
 * when the sheet closes. The on-screen order of the rows follows the call order inside the column,
 * so reordering the calls reorders the sheet.
 */
package app.group.ui

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ViewHost

/**
 * Avatar source selection bottom sheet content.
 */
internal class AvatarSourceSheetContent(
    private val view: View,
    private val onPickFromAlbum: () -> Unit,
    private val onTakePhoto: () -> Unit,
    private val onCancel: () -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        ViewHost(view)
        // The 24dp bottom padding leaves space below the cancel row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top
        ) {
            AvatarSourceAction(
                icon = Icons.Outlined.Photo,
                label = "从相册选择",
                onClick = onPickFromAlbum
            )

            HorizontalDivider(color = DividerColor)

            AvatarSourceAction(
                icon = Icons.Outlined.CameraAlt,
                label = "拍一张",
                onClick = onTakePhoto
            )

            // The thicker 8dp divider uses the scaffold background color, which sets the cancel
            // row apart from the two source choices.
            HorizontalDivider(thickness = 8.dp, color = ScaffoldBackground)

            // Padding is applied after clickable, so the full 50dp height stays tappable while the
            // text sits 14dp lower.
            Text(
                text = "取消",
                color = DangerTextColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickable(onClick = onCancel)
                    .padding(top = 14.dp)
            )
        }
    }
}
