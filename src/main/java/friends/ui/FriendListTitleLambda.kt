package friends.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.fraud.ui.AppTopBar
import com.jiexinmishi.securechat.R

class FriendListTitleLambda(
    private val onBack: () -> Unit,
    private val state: State<*>
) {
    @Composable
    operator fun invoke() {
        // The title is read from resources, so it follows the app locale.
        val title = stringResource(R.string.friend_screen_title)
        AppTopBar(
            title = title,
            leadingIcon = { FriendListBackButton(onBack, state)() },
            color = Color.Black
        )
    }
}
