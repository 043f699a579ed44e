/*
 * Renders a fixed-height sheet for picking a year, month and day from three scrolling columns and
 * reporting the choice. The caller owns the three MutableState values, and each PickerColumn reads
 * one and writes its new selection straight back into it, so changes are visible to the caller as
 * they happen. Pressing the confirm bar packs the current state into one integer for onSelected,
 * while the close button only calls onClose.
 */
package app.almanac

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ViewHost

/**
 * The years, months and days lists supply the choices for each column. The function does not check
 * that year, month or day holds a value from its list.
 */
@Composable
fun LuckDatePickerBottomSheet(view: View, onClose: () -> Unit, year: MutableState<Int>, month: MutableState<Int>, day: MutableState<Int>, onSelected: (Int) -> Unit, years: List<Int>, months: List<Int>, days: List<Int>) {
    ViewHost(view)
    Column(modifier = Modifier
        .fillMaxWidth()
        .height(345.dp), verticalArrangement = Arrangement.Top) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)) {
            Text(
                "年月日选择器",
                modifier = Modifier.align(Alignment.Center),
                color = AlmanacPrimaryText,
                fontSize = 18.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.Medium,
            )
            IconButton(onClick = onClose, modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp), content = DismissIconContent)
        }
        // The column labels use the same 20dp side padding and equal weights as the picker row
        // below, so each label sits centred over its picker.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("年", modifier = Modifier.weight(1f), color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            Text("月", modifier = Modifier.weight(1f), color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            Text("日", modifier = Modifier.weight(1f), color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        }
        // Weight 1f gives this area whatever height remains. With a total of 345dp and fixed parts
        // of 52, 32, 15, 48 and 22dp, that leaves 176dp. The 44dp band is centred in that space.
        Box(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(horizontal = 20.dp)) {
            // Highlight band behind the selected row of the pickers
            Box(modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(44.dp)
                .background(AlmanacIndicatorBackground, RoundedCornerShape(6.dp)))
            Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start) {
                // The setter lambdas write into the caller's state, which triggers recomposition
                // so the new value flows back into the picker.
                PickerColumn(years, year.value, { year.value = it }, Modifier.weight(1f))
                PickerColumn(months, month.value, { month.value = it }, Modifier.weight(1f))
                PickerColumn(days, day.value, { day.value = it }, Modifier.weight(1f))
            }
        }
        Spacer(Modifier.height(15.dp))
        // The selection is packed as year*10000 + month*100 + day. For example, month 4 and day 9
        // add 409, so month and day each take two decimal digits as long as they stay below 100.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .height(48.dp)
            .background(AlmanacPrimary, RoundedCornerShape(8.dp))
            .clickable { onSelected(year.value * 10000 + month.value * 100 + day.value) }, contentAlignment = Alignment.Center) {
            Text("确定", color = Color.White, fontSize = 17.sp, lineHeight = 23.sp, fontWeight = FontWeight.Medium)
        }
        // Leaves space between the confirm bar and the bottom of the sheet.
        Spacer(Modifier.height(22.dp))
    }
}
