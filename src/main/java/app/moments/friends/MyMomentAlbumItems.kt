package app.moments.friends

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvira.zone.app.domain.model.Moment

/** Year row of the "My moments" list, e.g. "2024". */
data class YearKey(val year: String) : Keyed {
    override fun getKey(): String = "year-$year"
}

/** Day and month shown beside a moment in the "My moments" list. */
typealias DateLabel = MyMomentDateLabel

/** Year heading between the moments of different years. */
@Composable
fun momentYearRow(year: String) {
    Text(
        text = year,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF333333),
        modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp)
    )
}

/**
 * One moment of the "My moments" album: day and month on the left, the first picture and the
 * text on the right. A long press offers the moment for deletion ([onLongClick] with true) and
 * hands it to [onSelect]; a picture of the collage goes to [onMediaClick] with its index.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun myMomentAlbumItem(
    moment: Moment,
    dateLabel: DateLabel,
    onClick: () -> Unit,
    onLongClick: (Moment, Boolean) -> Unit,
    onSelect: (Any?) -> Unit,
    onMediaClick: (Int) -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick, onLongClick = { onSelect(moment); onLongClick(moment, true) })
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Column(modifier = Modifier.width(64.dp)) {
            Text(dateLabel.day, fontSize = 22.sp, fontWeight = FontWeight.Bold, color = Color(0xFF333333))
            Text(dateLabel.month, fontSize = 12.sp, color = Color(0xFF999999))
        }
        if (moment.mediaUrls.isNotEmpty()) {
            invoke(moment.mediaUrls, { _, index -> onMediaClick(index as Int) }, { onClick() }, 1)
            Spacer(Modifier.width(8.dp))
        }
        Text(moment.content, fontSize = 15.sp, color = Color(0xFF333333), maxLines = 3)
    }
}
