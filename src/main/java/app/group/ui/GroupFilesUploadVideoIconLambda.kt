/*
 * Draws the upload-video drawable as an 18.5 dp icon, with its own content description.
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

private object GroupFilesUploadVideoIconLambda : @Composable () -> Unit {
    /**
     * Because a tint is given, the icon is drawn entirely in white, replacing whatever colours the
     * drawable defines.
     */
    @Composable
    override fun invoke() { Icon(
        painter = painterResource(R.drawable.ic_group_file_upload_video),
        contentDescription = "上传视频",
        modifier = Modifier.size(18.5.dp),
        tint = Color.White,
    ) }
}
