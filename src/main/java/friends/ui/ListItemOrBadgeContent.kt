/*
 * Supplies two pieces of UI built from one count: a lazy-list item that delegates to the screen's
 * friend-count item, and a small badge text.
 */
package friends.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ListItemOrBadgeContent(val count: Int, val kind: Int) {
    @Composable
    fun LazyItemScope.ItemContent() {
        CalendarScreen.FriendCountItem(count)
    }

    @Composable
    fun RowScope.BadgeContent() {
        // The badge is capped: counts of 49 or more show "49+", so 120 shows "49+" and 48 shows
        // "48".
        Text(text = if (count >= 49) "49+" else count.toString(), style = MaterialTheme.typography.labelSmall)
    }
}
