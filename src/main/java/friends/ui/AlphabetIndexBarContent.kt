/*
 * Draws a vertical letter index bar centred in its box, one clickable row per letter. Row height
 * follows the available height within fixed bounds. A tap always runs onClearSelection first, then
 * forwards the letter only if letterIndex has an entry for it. The selected letter is coloured
 * from app resources when an application context exists.
 */
package friends.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jiexinmishi.securechat.R
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors
import androidx.core.content.ContextCompat

internal class AlphabetIndexBarContent(
    val letters: List<String>,
    val selectedLetter: String?,
    val onClearSelection: () -> Unit,
    val letterIndex: Map<String, Int>,
    val onLetterSelected: (String) -> Unit,
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // Row height is the available height split evenly, clamped to 14–18dp; for example 300dp
        // over 26 letters gives about 11.5dp, raised to 14dp.
        val itemHeight = (maxHeight / letters.size).coerceIn(14.dp, 18.dp)

        // The column is exactly one row height per letter, so 26 letters at 14dp take 364dp even
        // if that exceeds maxHeight.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .width(24.dp)
                .height(itemHeight * letters.size),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            for (letter in letters) {
                val isSelected = letter == selectedLetter
                // The click lambda is remembered per letter and rebuilt only when one of the
                // callbacks or the index map changes.
                val onClick = remember(letter, onClearSelection, letterIndex, onLetterSelected) {
                    {
                        // The clear runs on every tap, even for a letter with no index entry, so
                        // such a tap clears the selection without selecting anything.
                        onClearSelection()
                        if (letterIndex.containsKey(letter)) {
                            onLetterSelected(letter)
                        }
                    }
                }
                val textColor =
                    if (isSelected) {
                        // Without an application context the default brand colors are used.
                        val context = AppContextHolder.appContext
                        // The resource colours are read again on every recomposition of a selected
                        // row.
                        val brandColors =
                            if (context == null) {
                                AppColors.brandColors
                            } else {
                                AppBrandColors(
                                    Color(ContextCompat.getColor(context, R.color.brand_primary)),
                                    Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                                    Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own)),
                                )
                            }
                        brandColors.primaryColor
                    } else {
                        // Unselected letters use the screen's secondary text colour whatever the
                        // brand colours are.
                        CalendarScreen.secondaryTextColor
                    }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(itemHeight)
                        .clickable(onClick = onClick),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = letter,
                        color = textColor,
                        fontSize = 12.sp,
                        fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                        lineHeight = 12.sp,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
