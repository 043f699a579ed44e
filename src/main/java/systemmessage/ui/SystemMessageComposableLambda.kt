/*
 * Lays out the system message detail screen as a scaffold with a titled top bar whose back action
 * calls onBackClick, and the message body below it.
 */
package systemmessage.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import app.fraud.ui.AppTopBar

import com.garvira.zone.app.domain.model.SystemMessage

@Composable
internal fun SystemMessageDetailScreen(
    message: SystemMessage?,
    onBackClick: () -> Unit
) {
    // The scaffold's padding is passed on so the body content starts below the top bar.
    Scaffold(
        topBar = {
            AppTopBar(
                title = "系统消息",
                onBack = onBackClick
            )
        }
    ) { padding: PaddingValues ->
        SystemMessageDetailContent(
            padding = padding,
            message = message
        )
    }
}
