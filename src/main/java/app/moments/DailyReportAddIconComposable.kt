/*
 * Draws the add drawable as a 22dp icon tinted with the brand primary colour.
 */
package app.moments

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R
import app.theme.AppColors

/**
 * A null content description marks the icon as decorative, so accessibility services skip it.
 */
val DailyReportAddIconComposable: @Composable () -> Unit = {
    Icon(
        painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_workbench_add),
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = AppColors.brandColors.primaryColor
    )
}
