/*
 * Draws a full-width white header below the status bar, holding a top bar titled 日报. Its back
 * press calls onBack, and its action slot is built from the shared draft list.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.fraud.ui.TopBar

@Composable
fun DailyReportTopBar(
    onBack: () -> Unit,
    items: SnapshotStateList<DailyReportDraftUi>,
) {
    // background comes before statusBarsPadding in the chain, so the white fill also covers the
    // status bar strip while the content sits below it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // WindowInsets(left = 0.dp) leaves every side at zero, because the Box has already applied
        // the status bar padding.
        TopBar(
            title = "日报",
            modifier = Modifier.fillMaxWidth(),
            onBackClick = onBack,
            actions = {
                TopBarActionButton(items)(this)
            },
            containerColor = Color.White,
            contentColor = Color(0xFF333333),
            windowInsets = WindowInsets(left = 0.dp),
        )
    }
}
