/*
 * Renders the detail page for one daily report. A cropped header image fills the top, and a
 * transparent top bar sits over it. Below that comes either a centred not-found message or a white
 * rounded card that holds the report. All vertical offsets are computed here from the status-bar
 * inset, so the bar and the card are placed with explicit top padding rather than window insets.
 * The card gets the name resolved from TokenManager and passes it to the content builder as the
 * section title.
 */
package app.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fraud.ui.TopBar
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.DailyReport

private val backgroundColor = Color(0xFFF5F5F5)
private val primaryTextColor = Color(0xFF333333)
private val secondaryTextColor = Color(0xFF686868)
private val lightAccentColor = Color(0xFFECF1FA)
private val staffTagColor = Color(0xFF3861BB)
private val submittedColor = Color(0xFFFE8213)

// Nickname first, then username, then a generic label when both are blank.
private val displayName get() = TokenManager.nickname?.takeIf { it.isNotBlank() }
    ?: TokenManager.username.takeIf { it.isNotBlank() }
    ?: "用户"

/**
 * Holds no remembered state: it only reads the report and forwards back clicks, so the caller owns
 * loading and navigation.
 */
@Composable
internal fun DailyReportDetailScreen(
    report: DailyReport?,
    onBackClick: () -> Unit
) {
    // The offsets are chained so the card always starts below the bar. With a 24 dp status bar,
    // the bar top is 38 dp and the card top is 38 + 36 + 15 = 89 dp, which lands inside the 173 dp
    // header image, so the card overlaps it.
    val statusBarPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val topBarTopPadding = statusBarPadding + 14.dp
    val topBarHeight = 36.dp
    val contentTopPadding = topBarTopPadding + topBarHeight + 15.dp

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // The image is decorative, so it has no content description; it is drawn first so the bar
        // and card paint above it.
        Image(
            painter = painterResource(R.drawable.daily_header_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(173.dp)
                .align(Alignment.TopCenter),
            contentScale = ContentScale.Crop
        )

        // Every inset is zero because the status-bar height is already added through
        // topBarTopPadding; applying the insets as well would push the bar down twice.
        TopBar(
            title = "查看详情",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = topBarTopPadding, end = 15.dp)
                .height(topBarHeight),
            onBackClick = onBackClick,
            containerColor = Color.Transparent,
            contentColor = primaryTextColor,
            windowInsets = WindowInsets(
                left = 0.dp,
                top = 0.dp,
                bottom = 0.dp
            )
        )

        // With no report, the top bar still shows so the user can go back, and a centred message
        // takes the card's place.
        if (report == null) {
            Text(
                text = "日报不存在",
                modifier = Modifier.align(Alignment.Center),
                color = secondaryTextColor,
                fontSize = 15.sp
            )
        } else {
            // The card is top-aligned below the bar, and its 15 dp side margins match the bar's
            // end padding.
            DailyReportDetailCard(
                report = report,
                displayName = displayName,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(
                        top = contentTopPadding,
                        start = 15.dp,
                        end = 15.dp
                    )
            )
        }
    }
}

@Composable
internal fun DailyReportDetailCard(
    report: DailyReport,
    displayName: String,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(6.dp),
        color = Color.White
    ) {
        // Creates a content object from the name and report and invokes it at once, so its output
        // is emitted inside the surface.
        DailyReportDetailCardContent(sectionTitle = displayName, report = report)()
    }
}

/**
 * Single-line header: the bold name, a staff tag 12 dp to its right, and a submitted tag pushed to
 * the far end.
 */
@Composable
internal fun DailyReportDetailHeader(name: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = name,
            color = primaryTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
        // Modifier order matters here: the first padding spaces the tag from the name, the
        // background then paints the rounded chip, and the second padding sits inside that chip.
        Text(
            text = "员工",
            modifier = Modifier
                .padding(start = 12.dp)
                .background(Color(0xFFF4F8FF), RoundedCornerShape(5.dp))
                .padding(horizontal = 5.dp, vertical = 3.dp),
            color = staffTagColor,
            fontSize = 14.sp,
            maxLines = 1
        )
        // The spacer takes all leftover width, so the submitted tag sits at the row's end edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "已提交",
            modifier = Modifier
                .background(Color(0xFFFFF4E8), RoundedCornerShape(6.dp))
                .padding(horizontal = 5.dp, vertical = 3.dp),
            color = submittedColor,
            fontSize = 14.sp,
            maxLines = 1
        )
    }
}
