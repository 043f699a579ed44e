/*
 * Lays out one chat-history row for a link message. A tinted square holds a link icon, a fixed gap
 * follows, then a column fills the remaining width with the link text above a timestamp.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ComposeUtils
import com.garvira.zone.app.domain.model.Message

// Row content for a link entry in the chat history: icon, link text and timestamp.
class LinkHistoryRowContent(private val message: Message) : @Composable RowScope.() -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // The 42dp box uses brandPrimary at 12% alpha as its background, with the icon centred in it.
    Box(modifier = ComposeUtils.clipRounded(8, Modifier.size(42.dp)).background(brandPrimary.copy(0.12f)), contentAlignment = Alignment.Center) {
      // A null content description leaves the icon without any spoken label for accessibility.
      Icon(Icons.Default.Link, null, Modifier.size(24.dp), brandPrimary)
    }
    Spacer(Modifier.width(12.dp))
    // weight is an extension on RowScope, so it is reached through the passed scope. With weight
    // 1f the column takes whatever width is left after the 42dp box and 12dp spacer.
    Column(modifier = with(scope) { Modifier.weight(1f) }, verticalArrangement = Arrangement.Top) {
      // Falls back to the file URL, then to a fixed label, when the message text is blank.
      Text(text = message.content.ifBlank { message.fileUrl ?: "链接" }, color = OnSurface, fontSize = 15.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
      Spacer(Modifier.height(5.dp))
      // The timestamp uses a smaller, muted style below a 5dp gap.
      Text(text = formatTimestamp(message.createdAt), color = MutedText, fontSize = 12.sp)
    }
  }
}
