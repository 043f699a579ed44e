/*
 * Shows the mark-all-read drawable as a 22dp image, with a description that accessibility services
 * can read out.
 */
package app.conversation.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

@Composable
fun MarkAllReadIconLambda() {
    // The 22dp size matches the icon size in ActionSheetItemContent.
    Image(painter = androidx.compose.ui.res.painterResource(R.drawable.ic_mark_all_read_provided), contentDescription = "一键已读", modifier = androidx.compose.ui.Modifier.size(22.dp))
}
