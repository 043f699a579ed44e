/*
 * Lays out one row of the group join-request banner: an invite icon, the request text with the
 * pending count, and a chevron. The text takes all the width left after the two icons. A long
 * label is therefore cut to one line with an ellipsis instead of pushing the chevron out of the
 * row.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jiexinmishi.securechat.R

@Suppress("LongMethod")
@Composable
fun GroupJoinRequestBannerContent(pendingCount: Int) {
    Row(
        modifier = Modifier.fillMaxSize().padding(start = 17.dp, end = 17.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This icon is decorative and has no content description. Its Unspecified tint keeps the
        // drawable's own colors, and its size is 25.5 by 21.5 dp rather than square.
        Icon(
            painter = painterResource(R.drawable.ic_group_invite_request),
            contentDescription = null,
            modifier = Modifier.size(25.5.dp, 21.5.dp),
            tint = androidx.compose.ui.graphics.Color.Unspecified
        )
        Spacer(Modifier.width(8.5.dp))
        // pendingCount is shown exactly as given, so zero or a negative value prints unchanged.
        Text(
            text = "新邀请进群申请（$pendingCount）",
            modifier = Modifier.weight(1f),
            color = Color(0xFF333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = "查看入群申请",
            tint = Color(0xFFB7B7B7),
            modifier = Modifier.size(18.dp)
        )
    }
}
