/*
 * Draws a grey pill-shaped background around a text field and places the field inside it, choosing
 * one of two layouts by whether the captured query is empty. While it is empty, a centered search
 * icon and hint lie under the text field, which covers the whole box. Once there is text, the icon
 * moves to the start of a row and the field takes the remaining width.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Decoration box of the mention search field; shows a centered hint while the query is empty. */
class MentionSearchFieldContent(
  val `$query`: String,
) : Function1<@Composable () -> Unit, Unit> {
  @Composable
  public override operator fun invoke(innerTextField: @Composable () -> Unit) {
    Box(
      modifier = Modifier.fillMaxSize().clip(CircleShape).background(Color(0xFFEDEDED)),
    ) {
      // The query is a val fixed at construction, so the layout switches only when a new instance
      // is built with the current text.
      if (`$query`.isEmpty()) {
        Row(
          modifier = Modifier.align(Alignment.Center),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "\u641c\u7d22",
            modifier = Modifier.size(24.dp),
            tint = Color(0xFFB6B7BA),
          )
          Spacer(Modifier.width(8.dp))
          Text(
            text = "\u641c\u7d22",
            color = Color(0xFFB6B7BA),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
          )
        }
        // This box is declared after the hint row, so Box draws it on top. matchParentSize sizes
        // it to the outer box without changing that box's own measurement, and the field starts
        // 18dp in from the edge.
        Box(
          modifier = Modifier.matchParentSize().padding(horizontal = 18.dp),
          contentAlignment = Alignment.CenterStart,
        ) {
          innerTextField()
        }
      } else {
        Row(
          modifier = Modifier.fillMaxSize().padding(horizontal = 18.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "\u641c\u7d22",
            modifier = Modifier.size(24.dp),
            tint = Color(0xFFB6B7BA),
          )
          Spacer(Modifier.width(8.dp))
          // Weight 1f gives the field all the width left after the 24dp icon and 8dp spacer. For
          // example, a 300dp box minus 36dp of padding minus 32dp leaves 232dp.
          Box(
            modifier = Modifier.weight(1f),
          ) {
            innerTextField()
          }
        }
      }
    }
  }
}
