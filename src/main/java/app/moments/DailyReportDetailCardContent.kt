/*
 * Draws a daily report's detail card: a header with the section title, a divider, a row with a
 * clock icon and the report's start date plus weekday, a second divider, a blue bar before a bold
 * summary heading, and then the report's text. The class implements @Composable () -> Unit, so an
 * instance can be passed wherever composable content is expected. invoke reads only its two
 * constructor values and keeps no state.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.DailyReport
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * A null sectionTitle still draws the header, with an empty name.
 */
internal class DailyReportDetailCardContent(
    private val sectionTitle: String?,
    private val report: DailyReport
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 15.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top
        ) {
            DailyReportDetailHeader(name = sectionTitle.orEmpty())

            HorizontalDivider(
                modifier = Modifier.padding(top = 11.dp),
                thickness = 0.5.dp,
                color = Color(0xFFE1E4E6)
            )

            Row(
                modifier = Modifier.fillMaxWidth().height(39.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_workbench_time),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF686868)
                )
                // Shows the report date as "yyyy-MM-dd <weekday>", or its first 10 characters if it can't be parsed
                val startTime = report.startTime
                // A blank or whitespace-only startTime yields empty text and never reaches the
                // parser.
                val dateText = if (startTime.isBlank()) {
                    ""
                } else {
                    try {
                        // Parsing needs an ISO-8601 date-time with a zone offset. Without one it
                        // throws, and the catch below is used. The date and weekday come from the
                        // time as written in that offset, not from the device's zone.
                        val time = OffsetDateTime.parse(startTime)
                        val date = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA))
                        // ISO weekday numbers run from 1 for Monday to 7 for Sunday, so 7 lands in
                        // the else branch.
                        val weekday = when (time.dayOfWeek.value) {
                            1 -> "星期一"
                            2 -> "星期二"
                            3 -> "星期三"
                            4 -> "星期四"
                            5 -> "星期五"
                            6 -> "星期六"
                            else -> "星期日"
                        }
                        "$date $weekday"
                    } catch (e: Exception) {
                        // For a value shaped like "yyyy-MM-ddTHH:mm:ss" with no offset, this keeps
                        // just the date part. A string shorter than 10 characters is shown whole.
                        startTime.take(10)
                    }
                }
                Text(
                    text = dateText,
                    modifier = Modifier.padding(start = 5.dp),
                    color = Color(0xFF686868),
                    fontSize = 15.sp
                )
            }

            // This divider has no top padding because the fixed 39 dp row height above already
            // spaces it from the date.
            HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFE1E4E6))

            Row(modifier = Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier.width(3.dp).height(14.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFF008DFF))
                )
                Text(
                    text = "今日工作总结",
                    modifier = Modifier.padding(start = 7.dp),
                    color = Color(0xFF333333),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The content is shown in full with no line limit, so a long report makes the card
            // taller.
            Text(
                text = report.content,
                modifier = Modifier.padding(top = 10.dp),
                color = Color(0xFF333333),
                fontSize = 14.sp
            )
        }
    }
}
