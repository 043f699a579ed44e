/*
 * Draws the group file upload drawable as a small white icon, with a content description for
 * accessibility.
 */
package app.group.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jiexinmishi.securechat.R

object UploadIconComposable {
    @Composable
    operator fun invoke() {
        // The white tint replaces the drawable's own colors, so it needs a dark or colored
        // background to stay visible.
        Icon(
            painter = painterResource(R.drawable.ic_group_file_upload_file),
            contentDescription = "上传文件",
            modifier = Modifier.size(18.5.dp),
            tint = Color.White
        )
    }
}
