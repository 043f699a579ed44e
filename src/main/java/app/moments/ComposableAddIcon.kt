/*
 * A singleton, invoked like a composable function, that renders the workbench add drawable as a 22
 * dp icon tinted with the shared icon color.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

object ComposableAddIcon {
    @Composable
    operator fun invoke() {
        val drawable = painterResource(id = R.drawable.ic_workbench_add)
        // A null content description marks the icon as decorative for accessibility.
        Icon(
            painter = drawable,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = DateUtils.iconColor
        )
    }
}
