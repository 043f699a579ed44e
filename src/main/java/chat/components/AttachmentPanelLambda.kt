/*
 * Renders the chat attachment panel as a composable function object: a full-width column holding
 * two rows of item slots, with a spacer between them. The first row always shows four entries. The
 * second row shows two fixed entries plus two call entries, whose visibility comes from
 * showVoiceCall and showVideoCall. Each slot gets a drawable, a label and its matching constructor
 * callback, so taps go straight back to the caller.
 */
package chat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.call.ui.ComposeUtils
import com.jiexinmishi.securechat.R

/**
 * Implementing the composable function type lets an instance be passed wherever a content lambda
 * is expected, with all labels, flags and callbacks fixed at construction.
 */
class AttachmentPanelLambda(
    val onImageClick: () -> Unit,
    val onVideoCallClick: () -> Unit,
    val onFileClick: () -> Unit,
    val onCameraClick: () -> Unit,
    val onContactCardClick: () -> Unit,
    val onFavoriteClick: () -> Unit,
    val showVoiceCall: Boolean,
    val onVoiceCallClick: () -> Unit,
    val showVideoCall: Boolean,
    val onVideoChatClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                AttachmentItemSlot(R.drawable.ic_chat_panel_image, "图片", onImageClick)
                AttachmentItemSlot(R.drawable.ic_chat_panel_video_call, "视频", onVideoCallClick)
                AttachmentItemSlot(R.drawable.ic_chat_panel_file, "文件", onFileClick)
                AttachmentItemSlot(R.drawable.ic_chat_panel_camera, "拍照", onCameraClick)
            }
            // Separates the two rows by passing 8 to ComposeUtils.spacer.
            ComposeUtils.spacer(8, Modifier)
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                AttachmentItemSlot(R.drawable.ic_chat_panel_contact_card, "名片", onContactCardClick)
                AttachmentItemSlot(R.drawable.ic_chat_panel_favorite, "收藏", onFavoriteClick)
                // Hidden call entries keep an empty slot so the row stays aligned
                if (showVoiceCall) {
                    AttachmentItemSlot(R.drawable.ic_chat_panel_voice_call, "语音通话", onVoiceCallClick)
                } else {
                    AttachmentEmptySlot()
                }
                if (showVideoCall) {
                    // This entry reuses the video icon from the first row but calls
                    // onVideoChatClick, not onVideoCallClick, so the two video entries can lead to
                    // different actions.
                    AttachmentItemSlot(R.drawable.ic_chat_panel_video_call, "视频通话", onVideoChatClick)
                } else {
                    AttachmentEmptySlot()
                }
            }
        }
    }
}
