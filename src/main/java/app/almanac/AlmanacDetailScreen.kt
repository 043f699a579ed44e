/*
 * Renders a read-only detail page for one Almanac. AlmanacDetailScreen turns its raw string fields
 * into display text, with each falling back to "--" when blank, and passes that text down to a
 * bordered table. The table stacks three parts, separated by half-dp dividers: a two-column header
 * (a date block on the left, four labelled rows on the right), a two-row yi/ji section, and three
 * fixed-height label/value rows. The screen keeps no state beyond the remembered strings and the
 * scroll position. Going back is left entirely to the onBack callback.
 */
package app.almanac

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.Almanac
import java.time.LocalDate

/**
 * Palette used by the composables below; it is file-private, so only this file reads it.
 */
private val backgroundColor = Color(0xFFF5F5F5)
private val secondaryTextColor = Color(0xFF333333)
private val labelColor = Color(0xFFBD762D)
private val dividerColor = Color(0xFFE2C19F)
private val accentColor = Color(0xFFFF0000)
private val yiColor = Color(0xFF56C9AD)
private val jiColor = Color(0xFFFF0000)

@Composable
fun AlmanacDetailScreen(
    almanac: Almanac,
    onBack: () -> Unit,
) {
    // Reading the date out first lets the remember below key on this string alone, so the
    // formatting reruns only when the date text changes.
    val gregorianDate = almanac.gregorianDate
    // Falls back to the raw value when the date isn't ISO formatted.
    val detailDate = remember(gregorianDate) {
        // A blank date becomes "--", which LocalDate.parse rejects, so the placeholder comes back
        // unchanged through getOrDefault. For an ISO yyyy-MM-dd value whose month is 03, the
        // output shows 3月, because monthValue and dayOfMonth are plain Ints with no zero padding.
        gregorianDate.ifBlank { "--" }.let { date ->
            runCatching {
                val parsedDate = LocalDate.parse(date)
                "${parsedDate.year}年${parsedDate.monthValue}月${parsedDate.dayOfMonth}日"
            }.getOrDefault(date)
        }
    }
    // Prefers lunarShow. Otherwise it joins lunarMonth and lunarDay with no separator, and it
    // shows "--" only when both are blank too.
    val detailLunar = remember(almanac) {
        almanac.lunarShow.ifBlank {
            "${almanac.lunarMonth}${almanac.lunarDay}".ifBlank { "--" }
        }
    }
    // Stem-branch line, then the zodiac line below it.
    val detailGanzhi = remember(almanac) {
        // Each stem-branch part gets its 年, 月 or 日 suffix only when it is present, so a missing
        // part drops out instead of leaving a bare suffix. If all three are blank, the first line
        // is empty and the filter removes it, leaving only the 属 line, or "--" when lunarYear is
        // blank as well.
        listOf(
            listOfNotNull(
                almanac.tianganDizhiYear.takeIf { it.isNotBlank() }?.let { "${it}年" },
                almanac.tianganDizhiMonth.takeIf { it.isNotBlank() }?.let { "${it}月" },
                almanac.tianganDizhiDay.takeIf { it.isNotBlank() }?.let { "${it}日" },
            ).joinToString(" "),
            "属${almanac.lunarYear}".takeIf { almanac.lunarYear.isNotBlank() }.orEmpty(),
        ).filter { it.isNotBlank() }
            .joinToString("\n")
            .ifBlank { "--" }
    }
    val detailWuxing = remember(almanac) {
        // Tries wuxingNaDay first, then wuxingJiazi, then "--".
        almanac.wuxingNaDay.ifBlank { almanac.wuxingJiazi }.ifBlank { "--" }
    }
    val detailChongSha = remember(almanac) {
        // Only the non-blank values of chong and suiSha are joined with the middle dot, so a
        // single value shows alone with no dot.
        listOf(almanac.chong, almanac.suiSha).filter { it.isNotBlank() }.joinToString("·").ifBlank { "--" }
    }
    val detailJianShen = remember(almanac) {
        // Appends 日 only when the value lacks it, so a value already ending in 日 is not doubled.
        when {
            almanac.jianShen.isBlank() -> "--"
            almanac.jianShen.endsWith("日") -> almanac.jianShen
            else -> "${almanac.jianShen}日"
        }
    }

    // statusBarsPadding comes after background, so the background colour also fills behind the
    // status bar while the content starts below it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .statusBarsPadding(),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            AlmanacDetailTopBar(onBack = onBack)

            // weight(1f) gives this column whatever height is left under the top bar. That bounded
            // height lets verticalScroll scroll the card instead of stretching the layout to fit
            // it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                // The first padding comes before clip and background, so it acts as a margin
                // outside the white rounded card; the later paddings inset the content inside the
                // card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 15.dp, top = 10.dp, end = 15.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.White)
                        .padding(horizontal = 10.dp)
                        .padding(top = 10.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.Top,
                ) {
                    AlmanacDetailTable(
                        almanac = almanac,
                        detailDate = detailDate,
                        detailLunar = detailLunar,
                        detailGanzhi = detailGanzhi,
                        detailWuxing = detailWuxing,
                        detailChongSha = detailChongSha,
                        detailJianShen = detailJianShen,
                    )
                }
                // Leaves a gap below the card at the end of the scrolled content.
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}

@Composable
private fun AlmanacDetailTopBar(onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
    ) {
        // A 48dp tap area around the 32dp icon; because clickable sits on this box, a tap anywhere
        // inside it calls onBack.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 8.dp)
                .size(48.dp)
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowLeft,
                contentDescription = "返回",
                modifier = Modifier.size(32.dp),
                tint = secondaryTextColor,
            )
        }

        // The title is aligned to the centre of the whole bar, apart from the back button, so it
        // stays centred whatever the button's size.
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = "日历详情",
            color = secondaryTextColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 28.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Takes the preformatted header strings from the screen, but reads the remaining fields straight
 * from almanac and applies its own "--" fallbacks.
 */
@Composable
private fun AlmanacDetailTable(
    almanac: Almanac,
    detailDate: String,
    detailLunar: String,
    detailGanzhi: String,
    detailWuxing: String,
    detailChongSha: String,
    detailJianShen: String,
) {
    val outlineShape = RoundedCornerShape(8.dp)

    // The border and the clip use the same shape, so the outline follows the rounded corners and
    // children are clipped inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(0.5.dp, dividerColor, outlineShape)
            .clip(outlineShape),
        verticalArrangement = Arrangement.Top,
    ) {
        // Fixed 180dp height, which both halves fill with fillMaxHeight. The right column splits
        // it by weight: 180 minus three 0.5dp dividers leaves 178.5dp, or about 44.6dp per row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            horizontalArrangement = Arrangement.Start,
        ) {
            AlmanacDateBlock(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                date = detailDate,
                lunar = detailLunar,
                ganzhi = detailGanzhi,
            )

            // fillMaxHeight here resolves against the row's fixed 180dp.
            AlmanacVerticalDivider()

            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
            ) {
                AlmanacTopInfoRow(
                    label = "五行",
                    value = detailWuxing,
                    modifier = Modifier.weight(1f),
                )
                AlmanacHorizontalDivider()
                AlmanacTopInfoRow(
                    label = "冲煞",
                    value = detailChongSha,
                    modifier = Modifier.weight(1f),
                )
                AlmanacHorizontalDivider()
                AlmanacTopInfoRow(
                    label = "建除",
                    value = detailJianShen,
                    modifier = Modifier.weight(1f),
                )
                AlmanacHorizontalDivider()
                AlmanacTopInfoRow(
                    label = "星宿",
                    value = almanac.xingEast.ifBlank { "--" },
                    modifier = Modifier.weight(1f),
                )
            }
        }

        AlmanacHorizontalDivider()

        AlmanacYiJiSection(
            yi = almanac.yi.replace(".", " ").ifBlank { "--" },
            ji = almanac.ji.replace(".", " ").ifBlank { "--" },
        )

        AlmanacHorizontalDivider()

        // estimatedHeight also sets the line limit in AlmanacDetailInfoRow: 70 allows three lines,
        // while the 46 used below allows two.
        AlmanacDetailInfoRow(
            label = "胎神",
            value = almanac.taishen.ifBlank { "--" },
            estimatedHeight = 70,
        )
        AlmanacHorizontalDivider()
        AlmanacDetailInfoRow(
            label = "彭祖百忌",
            value = almanac.pengZu.ifBlank { "--" },
            estimatedHeight = 46,
        )
        AlmanacHorizontalDivider()
        AlmanacDetailInfoRow(
            label = "神位",
            value = almanac.shenWei.ifBlank { "--" },
            estimatedHeight = 46,
        )
    }
}

@Composable
private fun AlmanacDateBlock(
    date: String,
    lunar: String,
    ganzhi: String,
    modifier: Modifier = Modifier,
) {
    // This padding is added after the caller's weight and fillMaxHeight, so it insets the text
    // within its half of the 180dp row.
    Column(
        modifier = modifier.padding(horizontal = 8.dp, vertical = 15.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = date,
            color = Color.Black,
            fontSize = 16.sp,
            lineHeight = 22.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = lunar,
            color = accentColor,
            fontSize = 25.sp,
            lineHeight = 32.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(19.dp))
        // Two lines fit the usual case where detailGanzhi holds a newline between the stem-branch
        // line and the 属 line. A first line that wraps pushes the second out, and the text is then
        // cut with an ellipsis.
        Text(
            text = ganzhi,
            color = labelColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun AlmanacYiJiSection(
    yi: String,
    ji: String,
) {
    // 124dp minus 24dp of vertical padding and the 8dp spacer leaves 92dp, which the two weighted
    // rows split into 46dp each.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(124.dp)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        AlmanacActionRow(
            label = "宜",
            circleColor = yiColor,
            content = yi,
            modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.height(8.dp))
        AlmanacActionRow(
            label = "忌",
            circleColor = jiColor,
            content = ji,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun AlmanacActionRow(
    label: String,
    circleColor: Color,
    content: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(circleColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                color = Color.White,
                fontSize = 16.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
        }

        Spacer(modifier = Modifier.width(22.dp))

        // weight(1f) gives the text the width left after the 28dp circle and the 22dp spacer;
        // longer content is cut at three lines with an ellipsis.
        Text(
            modifier = Modifier.weight(1f),
            text = content,
            color = secondaryTextColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun AlmanacTopInfoRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label has no fixed width here, so the value starts 6dp after wherever the label text
        // ends.
        Text(
            text = label,
            color = labelColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            modifier = Modifier.weight(1f),
            text = value,
            color = secondaryTextColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun AlmanacDetailInfoRow(
    label: String,
    value: String,
    estimatedHeight: Int,
) {
    // The Int is converted to dp for a fixed row height, and the horizontal padding sits inside
    // that height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(estimatedHeight.dp)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 58dp label column keeps the values of the three bottom rows lined up whatever
        // the label length.
        Text(
            modifier = Modifier.width(58.dp),
            text = label,
            color = labelColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.width(2.dp))
        Text(
            modifier = Modifier.weight(1f),
            text = value,
            color = secondaryTextColor,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = if (estimatedHeight > 50) 3 else 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun AlmanacVerticalDivider() {
    // Needs a parent with a bounded height for fillMaxHeight, which the 180dp header row provides.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(0.5.dp)
            .background(dividerColor),
    )
}

@Composable
private fun AlmanacHorizontalDivider() {
    // Spans the full width of its parent column, as the separator between table sections and
    // between the header's right-hand rows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(dividerColor),
    )
}
