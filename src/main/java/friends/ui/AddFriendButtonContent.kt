/*
 * Lays out the inside of a button row from left to right: an 18 dp add icon, a 4 dp spacer and a
 * fixed text label, all placed in the row that calls it.
 */
package friends.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object AddFriendButtonContent {

    @Composable
    operator fun invoke(scope: RowScope) {
        // The content description is null, so accessibility services skip the icon and read only
        // the text label beside it.
        Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text(text = "添加好友")
    }
}
