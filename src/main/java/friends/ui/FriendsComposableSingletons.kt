/*
 * Creates each lambda once in a singleton object, so every caller passes the same instance on each
 * composition. The list key maps a user to its id and ignores position.
 */
package friends.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.User

/** Shared lambdas for the add-friend and blocked-users screens. */
object FriendsComposableSingletons {
  // Key for list items: the user's id, index ignored
  val userKey: (Int, User) -> Any = { _, user -> user.id }

  val qrCardLabel: @Composable () -> Unit = {
    Text(text = "二维码名片")
  }

  /**
   * Both entry icons delegate to AddFriendEntryIcon and differ only in the drawable resource.
   */
  val scanEntryIcon: @Composable () -> Unit = {
    AddFriendEntryIcon(R.drawable.ic_add_friend_scan)
  }

  val shareEntryIcon: @Composable () -> Unit = {
    AddFriendEntryIcon(R.drawable.ic_add_friend_share)
  }

  /**
   * Search-field placeholder drawn at 16sp in a fixed colour given as a packed ARGB Long.
   */
  val searchUserIdPlaceholder: @Composable () -> Unit = {
    Text(
      text = "搜索用户ID",
      color = Color(4287532691L),
      fontSize = 16.sp
    )
  }

  val removeFromBlacklistLabel: @Composable () -> Unit = {
    Text(text = "移出黑名单")
  }
}
