package chat.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garvira.zone.app.domain.model.ReplyToSnapshot

/**
 * Reply input bar — surface container for reply preview UI.
 *
 * @param replyTo Message being replied to
 * @param onDismiss Callback to dismiss reply
 * @param modifier Modifier for the surface
 */
@Composable
fun MessageReplyInput(
    replyTo: ReplyToSnapshot,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth is chained after the caller's modifier, so the bar always spans the available
    // width whatever modifier is passed.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.secondaryContainer,
        tonalElevation = 2.dp
    ) {
        MessageReplyInputLambda(replyTo, onDismiss)
    }
}
