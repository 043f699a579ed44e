/*
 * Draws the comment input bar: an optional panel above, a divider, then a row with the text field,
 * an emoji toggle button and a send button. Every piece of UI state comes from the caller as a
 * MutableState. loadingState marks whether the emoji picker is open, and showList marks whether
 * the mention picker is open. The picker panel shows the emoji picker when loadingState is true.
 * Otherwise it shows the mention picker when showList is true. Typing, picking and toggling all
 * update these flags together, so that at most one panel is visible at a time.
 */
package app.moments.friends

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.chat.ui.EmojiPickerViews
import app.core.AppContextHolder
import app.theme.AppBrandColors
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.domain.model.Friend
import app.theme.AppColors

@Composable
fun CommentInputBar(
    inputText: MutableState<String>,
    showList: MutableState<Boolean>,
    items: List<Friend>,
    mentionKeyword: String?,
    loadingState: MutableState<Boolean>,
    placeholder: String,
    focusRequester: FocusRequester,
    enabled: Boolean,
    onSendClick: (String) -> Unit,
    sending: Boolean,
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController?,
    focusManager: androidx.compose.ui.focus.FocusManager
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        if (loadingState.value) {
            // Appends the picked emoji to the end of the text and closes the mention list.
            // loadingState is left unchanged, so the emoji panel stays open for more picks.
            val selectedEmojiCallback = { emoji: String ->
                inputText.value += emoji
                showList.value = false
            }
            EmojiPickerViews.emojiPicker(
                modifier = Modifier.fillMaxWidth(),
                recentEmojis = emptyList(),
                onEmojiSelected = selectedEmojiCallback
            )
        } else if (showList.value) {
            // A null keyword becomes an empty query for the mention panel.
            val currentKeyword = mentionKeyword ?: ""
            // Replaces everything from the last "@" onward with the picked name and a trailing
            // space. For example, "hi @jo" plus "john" gives "hi @john ". If the text has no "@",
            // the mention is appended to the whole text instead.
            val onMentionSelectedCallback = { mentionText: String ->
                inputText.value = inputText.value.substringBeforeLast("@") + "@$mentionText "
                showList.value = false
            }
            MomentMentionPickerPanel(
                candidates = items,
                query = currentKeyword,
                onPick = { onMentionSelectedCallback(mentionName(it)) }
            )
        }

        HorizontalDivider(color = dividerColor)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MomentCommentTextField(
                value = inputText.value,
                placeholder = placeholder,
                focusRequester = focusRequester,
                onValueChange = { next ->
                    inputText.value = next
                    if (next.matches(Regex(".*@([0-9A-Za-z_]*)$"))) {
                        // The list opens only when the text ends in "@" followed by letters,
                        // digits or underscores, such as "hi @ann". It also closes the emoji
                        // panel. A trailing space, as in "hi @ann ", fails the match and closes
                        // the list.
                        showList.value = true
                        loadingState.value = false
                    } else {
                        showList.value = false
                    }
                },
                onSend = { if (enabled) { onSendClick(inputText.value) } },
                onToggleEmojiPanel = {
                    loadingState.value = !loadingState.value
                },
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(4.dp))
            // Each tap is ignored while a send is in progress. Closing the emoji panel brings back
            // the keyboard and focuses the field. Opening it hides the keyboard and clears focus
            // first, then sets the flag.
            IconButton(
                onClick = {
                    if (sending) return@IconButton
                    if (loadingState.value) {
                        loadingState.value = false
                        showList.value = false
                        keyboardController?.show()
                        focusRequester.requestFocus()
                    } else {
                        showList.value = false
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        loadingState.value = true
                    }
                },
                modifier = Modifier.size(40.dp),
                enabled = !sending
            ) {
                EmojiToggleIcon(emojiExpanded = loadingState, disabled = sending)
            }
            Spacer(modifier = Modifier.width(4.dp))
            // Acts as the send button. Taps call onSendClick with the current text only when
            // enabled is true, and the background uses a fixed color when enabled is false.
            Box(
                modifier = Modifier
                    .width(58.dp)
                    .height(36.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        if (enabled) {
                            // Without an application context the default brand palette is used
                            val context = AppContextHolder.appContext
                            // With a context, the brand colors are read from the app's color
                            // resources. Only the primary color is used here.
                            val brandColors = if (context == null) {
                                AppColors.brandColors
                            } else {
                                AppBrandColors(
                                    Color(ContextCompat.getColor(context, R.color.brand_primary)),
                                    Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                                    Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                                )
                            }
                            brandColors.primaryColor
                        } else Color(0xFFD8DCE1)
                    )
                    .clickable(enabled = enabled) { onSendClick(inputText.value) },
                contentAlignment = Alignment.Center
            ) {
                // The label switches to its in-progress text while sending is true.
                Text(
                    text = if (sending) "发送中" else "发送",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp,
                    maxLines = 1
                )
            }
        }
    }
}
