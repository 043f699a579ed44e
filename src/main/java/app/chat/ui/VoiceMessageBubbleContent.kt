/*
 * Draws a voice message bubble as a row holding the duration text and the playback icon, ordered
 * by message direction, with tap and long-press handling. A tap runs a ChatActionLambda built from
 * the message and context, and a long press calls the caller's onLongClick.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.navigation.ChatActionLambda
import com.garvira.zone.app.domain.model.Message

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VoiceMessageBubbleContent(
    onLongClick: () -> Unit,
    message: Message,
    context: Context,
    isOutgoing: Boolean,
    duration: Int,
    isPlayingState: State<Boolean>,
) {
    // Remembered so the same source survives recompositions; with indication set to null, presses
    // draw no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // Rebuilt only when message or context changes, so recompositions caused by playback state
    // reuse the same click handler.
    val onClick = remember(message, context) {
        ChatActionLambda(12, message, context)
    }
    // The width stays between 90 and 160 dp whatever the duration text needs. Padding comes before
    // combinedClickable, so the clickable area is the inner content, not the padded edge.
    Row(
        modifier = Modifier
            .widthIn(min = 90.dp, max = 160.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
                onLongClick = onLongClick,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Outgoing bubbles show the duration first, incoming ones the playback icon first.
        if (isOutgoing) {
            voiceDurationText(isOutgoing = isOutgoing, duration = duration)
            Spacer(modifier = Modifier.width(14.dp))
            // Reading isPlayingState.value inside the row makes it recompose when playback starts
            // or stops.
            voicePlaybackIcon(isPlaying = isPlayingState.value, isOutgoing = isOutgoing)
        } else {
            voicePlaybackIcon(isPlaying = isPlayingState.value, isOutgoing = isOutgoing)
            Spacer(modifier = Modifier.width(14.dp))
            voiceDurationText(isOutgoing = isOutgoing, duration = duration)
        }
    }
}
