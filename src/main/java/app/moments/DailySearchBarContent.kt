/*
 * Draws the inner row of a search bar, a small search icon followed by a single-line hint. The
 * alignStart flag changes both the layout and the hint colour, so one class serves two looks.
 */
package app.moments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jiexinmishi.securechat.R

class DailySearchBarContent(
    private val alignStart: Boolean,
    private val hint: String
) {
    @Composable
    operator fun invoke() {
        // Fills the parent and pads 15 dp on each side. With alignStart false the icon and hint
        // are centred as a group, otherwise they start at the left edge.
        Row(
            modifier = Modifier.fillMaxSize().padding(start = 15.dp, end = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = if (alignStart) Arrangement.Start else Arrangement.Center
        ) {
            // contentDescription is null, so accessibility services skip the icon and announce
            // only the hint text.
            Icon(
                painter = painterResource(R.drawable.ic_friend_search),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = DailyReportScreen.surfaceColor
            )
            // When left-aligned the hint uses titleColor; when centred it uses surfaceColor, the
            // same tint as the icon.
            Text(
                text = hint,
                modifier = Modifier.padding(start = 10.dp),
                color = if (alignStart) {
                    DailyReportScreen.titleColor
                } else {
                    DailyReportScreen.surfaceColor
                },
                fontSize = 16.sp,
                maxLines = 1
            )
        }
    }
}
