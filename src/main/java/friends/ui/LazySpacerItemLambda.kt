/*
 * Keeps one composable LazyItemScope lambda that renders ButtonComposables full-width and 240 dp
 * tall.
 */
package friends.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** lambda-2 of FriendListScreen: a full-width LazyColumn item 240.dp high. */
object LazySpacerItemLambda {
    /**
     * Created once when the object initializes, so every caller shares this same instance.
     */
    val instance: @Composable LazyItemScope.() -> Unit = {
        ButtonComposables(modifier = Modifier.fillMaxWidth().height(240.dp))
    }
}
