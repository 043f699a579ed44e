/*
 * Draws one tappable list row for a friend. The row casts the element at the given index to
 * Friend, derives a display name with mentionName, and shows the avatar and the name side by side.
 * Tapping anywhere on the row passes that same Friend object to the itemAction callback given at
 * construction.
 */
package app.moments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.moments.friends.AvatarImage
import app.moments.friends.mentionName
import com.garvira.zone.app.domain.model.Friend

/**
 * One row of [LazyListBuilder]'s list: kind 5 is a friend of the @mention picker (avatar and name), tapped to
 * hand it to [itemAction].
 */
class LazyItemContent(
    private val items: List<Any?>,
    private val kind: Int,
    private val itemAction: (Any?) -> Any?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the element at this index is not a Friend.
        val friend = items[index] as Friend
        val name = mentionName(friend)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { itemAction(friend) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // friendInfo may be null, and then the avatar argument is null.
            AvatarImage(friend.friendInfo?.avatar, name, 36.dp, RoundedCornerShape(4.dp), Color.Transparent)
            Spacer(Modifier.width(12.dp))
            Text(name, fontSize = 15.sp, color = Color(0xFF222222))
        }
    }
}
