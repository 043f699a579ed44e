/*
 * Draws the minimize drawable at 30dp with Color.Unspecified so its own colors show, using a
 * video-call accessibility description.
 */
package app.call.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

@Composable
private fun VideoMinimizeCallIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_call_minimize),
        contentDescription = "缩小视频通话",
        modifier = Modifier.size(30.dp),
        tint = Color.Unspecified
    )
}
