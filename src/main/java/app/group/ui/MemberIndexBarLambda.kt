/*
 * Builds the content of a constrained box as a vertical letter index. Each letter gets an equal
 * row height, taken from the available height and clamped to 14–18 dp. The column is sized to
 * exactly that many rows and centred. Rows under 16 dp use 10 sp text, otherwise 12 sp. For
 * example, 20 letters in 300 dp give 15 dp rows, a 300 dp column and 10 sp text, while 10 letters
 * give 18 dp rows in a 180 dp column. A tap passes the original, un-lowercased letter to the
 * callback.
 */
package app.group.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

/**
 * Lambda used by MemberSectionIndexBar to render the index letter list.
 */
internal fun memberIndexBarLambda(
    letters: List<String>,
    onLetterSelected: (String) -> Unit,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    val itemHeight = (maxHeight / letters.size).coerceIn(14.dp, 18.dp)
    val fontSize = (if (itemHeight < 16.dp) 10 else 12).sp
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .width(24.dp)
            .height(itemHeight * letters.size),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each row's click lambda is remembered per letter and callback, so the same instance is
        // kept across recompositions.
        letters.forEach { letter ->
            Text(
                text = letter.lowercase(Locale.ROOT),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight)
                    .clickable(
                        onClick = remember(onLetterSelected, letter) {
                            { onLetterSelected(letter) }
                        },
                    )
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color(0xFF8A8A8A),
                fontSize = fontSize,
                fontWeight = FontWeight.SemiBold,
                lineHeight = fontSize,
                maxLines = 1,
            )
        }
    }
}
