/*
 * Draws a vertically centered user header row: a 30 dp avatar, a 6 dp gap, the name text and a
 * chevron icon.
 */
package app.moments

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.User

class UserNameRow(private val user: User?) {
    @androidx.compose.runtime.Composable()
    fun androidx.compose.foundation.layout.RowScope.invoke() {
        androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            MomentsComponents.meetingAvatar(user, 30.dp)
            androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(6.dp))
            // A null user still gets the avatar call but shows the fixed fallback label; names are
            // capped at 110 dp on one unwrapped line and end in an ellipsis, leaving room for the
            // chevron.
            androidx.compose.material3.Text(text = if (user != null) {
                MomentsComponents.displayName(user)
            } else {
                "当前用户"
            }, modifier = androidx.compose.ui.Modifier.widthIn(max = 110.dp), color = MomentsComponents.textColor, fontSize = 17.sp, lineHeight = 22.sp, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
            MomentsComponents.ChevronIcon()
        }
    }
}
