/*
 * Shows the title bar's more-options drawable as a 22dp image with an accessibility description.
 */
package app.conversation.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

@Composable
fun MoreIconLambda() {
    // The size is fixed, so the drawable is scaled to 22dp.
    Image(painter = androidx.compose.ui.res.painterResource(R.drawable.ic_title_more_button), contentDescription = "更多功能", modifier = androidx.compose.ui.Modifier.size(22.dp))
}
