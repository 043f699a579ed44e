/*
 * Renders one row or grid cell of a lazy list or grid, picking both the element type and the
 * composable from the fixed integer kind. The generic invoke casts the untyped scope to a list or
 * grid item scope, which selects one of two typed overloads. Each overload casts items[index] to
 * its kind's type and passes it, with a remembered callback wrapping onClick, to a row composable.
 * Every element of items must match its kind's type, or the cast throws.
 */
package app.chat.ui

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.conversation.ui.ConversationActionCallback
import app.conversation.ui.EllipsizedTextLambda
import app.conversation.ui.FriendClickLambda
import app.conversation.ui.SearchResultRowContent
import app.conversation.ui.SearchResultSurface
import app.conversation.ui.rememberConversationTitle
import app.group.ui.MemberClickAction
import app.group.ui.ScreenAction
import app.group.ui.TransferMemberItem
import friends.ui.ButtonComposables
import app.moments.DailyReportScreen
import app.moments.friends.MomentMentionFriendRow
import app.navigation.ChatActionLambda
import app.profile.ui.selectedImage
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.SystemMessage
import systemmessage.ui.SystemMessageItem
import kotlin.jvm.internal.Lambda

/**
 * items is only read by index, kind never changes after construction, and onClick is never called
 * here directly but only captured by the per-row callbacks.
 */
class LazyItemContent(
    @JvmField val items: List<Any?>,
    @JvmField val kind: Int,
    @JvmField val onClick: (Any?) -> Unit,
) : Lambda<Unit>(4), @Composable (Any?, Int) -> Unit {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The scope parameter is never read; its type only selects this overload. Kinds 1 to 5
        // have branches, and any other kind routed here, such as 7, renders a SystemMessage.
        when (kind) {
            1 -> {
                val conversation = items[index] as Conversation
                val title = rememberConversationTitle(conversation)
                // remember keyed on onClick and the conversation keeps the same callback instance
                // across recompositions and rebuilds it only when either key changes.
                val item: () -> Unit = remember(onClick, conversation) {
                    ConversationActionCallback(onClick, conversation, 4)
                }
                val modifier = Modifier.clickable(onClick = item)
                val lastMessage = conversation.lastMessage
                // A conversation with no last message gets null here, so its row shows no
                // supporting line.
                val text = if (lastMessage != null) {
                    EllipsizedTextLambda(lastMessage)
                } else {
                    null
                }
                // Arguments follow ListItem's positional order: headline, modifier, no overline,
                // the message as supporting content, then leading content.
                ListItem(
                    SearchResultRowContent(conversation, title),
                    modifier,
                    null,
                    text,
                    SearchResultSurface(conversation, title),
                )
            }

            2 -> {
                val friend = items[index] as Friend
                val item: () -> Unit = remember(onClick, friend) { FriendClickLambda(onClick, friend, 1) }
                ButtonComposables.friendItem(friend, item)
            }

            3 -> {
                val groupMember = items[index] as GroupMember
                val item: () -> Unit = remember(onClick, groupMember) { MemberClickAction(onClick, groupMember, 7) }
                TransferMemberItem(groupMember, item)
            }

            4 -> {
                val dailyReport = items[index] as DailyReport
                val string = DailyReportScreen.defaultUserName
                // Only horizontal padding is applied, 15dp at the start and 10dp at the end.
                var modifier2 = Modifier.padding(start = 15.dp, end = 10.dp)
                DailyReportScreen.dailyReportCard(
                    dailyReport,
                    string,
                    modifier2,
                    remember(onClick, dailyReport) { ScreenAction(2, dailyReport, onClick) },
                )
            }

            5 -> {
                val friend2 = items[index] as Friend
                // Kinds 2 and 5 both expect Friend elements but pass different integers to
                // FriendClickLambda and render different rows.
                val item: () -> Unit = remember(onClick, friend2) { FriendClickLambda(onClick, friend2, 2) }
                MomentMentionFriendRow(friend2, item)
            }

            else -> {
                val systemMessage = items[index] as SystemMessage
                SystemMessageItem(
                    systemMessage,
                    remember(onClick, systemMessage) { ScreenAction(15, systemMessage, onClick) },
                )
            }
        }
    }

    /**
     * Kind 0 renders an Emoji by its unicode value; every other kind reaching this overload, which
     * the dispatcher limits to 6, renders a Uri through selectedImage.
     */
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        when (kind) {
            0 -> {
                val emoji = items[index] as Emoji
                val unicode = emoji.unicode
                EmojiPickerViews.emojiItem(
                    unicode,
                    remember(onClick, emoji) { ChatActionLambda(9, onClick, emoji) },
                )
            }

            else -> {
                val uri = items[index] as Uri
                selectedImage(uri, remember(onClick, uri) { ScreenAction(12, uri, onClick) })
            }
        }
    }

    // Kinds 0 and 6 are grid items, every other kind is a list item.
    @Composable
    override fun invoke(scope: Any?, index: Int) {
        // Example: kind 6 with index 2 casts scope to LazyGridItemScope, takes the grid overload's
        // else branch and renders items[2] as a Uri. A scope of the other type throws
        // ClassCastException here.
        when (kind) {
            0 -> invoke(scope as LazyGridItemScope, index)
            1 -> invoke(scope as LazyItemScope, index)
            2 -> invoke(scope as LazyItemScope, index)
            3 -> invoke(scope as LazyItemScope, index)
            4 -> invoke(scope as LazyItemScope, index)
            5 -> invoke(scope as LazyItemScope, index)
            6 -> invoke(scope as LazyGridItemScope, index)
            else -> invoke(scope as LazyItemScope, index)
        }
    }
}
