/*
 * Renders a daily report card in three bands: a header with the title, a fixed staff tag and a
 * submitted badge; up to three lines of report content under a thin divider; and a footer with a
 * clock icon, the report's start date and a "view details" hint with an arrow. The start time
 * string is parsed as an offset date-time and shown as date plus Chinese weekday name. A blank
 * value shows an empty label, and an unparsable one shows its first ten characters. All colors
 * come from AppColors2.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.DailyReport
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
private fun DailyReportCardContent(report: DailyReport, title: String) {
    // fillMaxSize makes the card's size come from the caller's container, not from its content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 10.dp, end = 10.dp, top = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // The header has a fixed 32 dp height, and each text in it is limited to one line.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors2.titleColor,
                maxLines = 1
            )
            // The padding before background spaces the tag 8 dp from the title, and the padding
            // after it adds 3.5 dp inside the colored box, so the order of these modifiers
            // matters.
            Text(
                text = "员工",
                fontSize = 14.sp,
                color = AppColors2.dividerColor,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .background(
                        AppColors2.indicatorColor,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(3.5.dp),
                maxLines = 1
            )
            // Takes all leftover row width, pushing the submitted badge to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "已提交",
                fontSize = 14.sp,
                color = AppColors2.accentColor,
                modifier = Modifier
                    .background(
                        AppColors2.hintTextColor,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(horizontal = 5.dp, vertical = 3.dp),
                maxLines = 1
            )
        }

        // Long content is cut after three lines with an ellipsis, so the card's height stays
        // bounded.
        Text(
            text = report.content,
            fontSize = 14.sp,
            color = AppColors2.titleColor,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, bottom = 7.dp),
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )

        HorizontalDivider(
            thickness = 0.5.dp,
            color = AppColors2.borderColor
        )

        // The footer box is 38 dp tall, and the inner row is moved 4 dp down by offset, which
        // shifts it on screen without changing its measured size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_workbench_time),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = AppColors2.loadingTextColor
                )
                // 显示日期和星期几，解析失败时取前10个字符
                val displayTime = report.startTime.let {
                    // A blank start time gives an empty label and is not parsed.
                    if (it.isNotBlank()) {
                        try {
                            // Needs ISO-8601 text with a zone offset; text without an offset
                            // throws and goes to the catch fallback.
                            val dateTime = OffsetDateTime.parse(it)
                            val dateStr = dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA))
                            // DayOfWeek.value runs from 1 for Monday to 7 for Sunday, and each
                            // value maps to its Chinese weekday name.
                            val weekOfDay = when (dateTime.dayOfWeek.value) {
                                1 -> "星期一"
                                2 -> "星期二"
                                3 -> "星期三"
                                4 -> "星期四"
                                5 -> "星期五"
                                6 -> "星期六"
                                7 -> "星期日"
                                else -> "星期日"
                            }
                            "$dateStr $weekOfDay"
                        } catch (e: Exception) {
                            // Falls back to the first ten characters, which is the yyyy-MM-dd part
                            // when the string starts with a date; a shorter string is returned
                            // whole.
                            it.take(10)
                        }
                    } else {
                        ""
                    }
                }
                Text(
                    text = displayTime,
                    fontSize = 14.sp,
                    color = AppColors2.loadingTextColor,
                    modifier = Modifier.padding(start = 5.dp),
                    lineHeight = 18.sp,
                    maxLines = 1
                )
                // Pushes the details hint and its arrow to the footer's right edge.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "查看详情",
                    fontSize = 14.sp,
                    color = AppColors2.shadowColor,
                    lineHeight = 18.sp,
                    maxLines = 1
                )
                // The auto-mirrored arrow points the other way in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = AppColors2.shadowColor
                )
            }
        }
    }
}
