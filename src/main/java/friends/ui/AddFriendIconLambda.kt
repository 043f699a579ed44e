/*
 * Shows the add-friend title button as a 22 dp image from a drawable resource, with a content
 * description; the companion keeps one shared instance for callers to reuse.
 */
package friends.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

internal class AddFriendIconLambda {
    companion object {
        val instance = AddFriendIconLambda()
    }
    @androidx.compose.runtime.Composable
    operator fun invoke() { Image(painterResource(R.drawable.ic_title_more_button), "添加好友", Modifier.size(22.dp)) }
}
