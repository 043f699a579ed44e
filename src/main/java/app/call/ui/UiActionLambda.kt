/*
 * Packs several unrelated screen callbacks into one one-argument function type. Kind 0 sends a
 * bitmap through a permission check to a CallViewModel action, kinds 1 and 3 take a string, kind 2
 * seeks a MediaPlayer, and any other kind fills a lazy list with friend requests. The receiver and
 * the three captured slots change meaning with the kind, and every branch casts them back. A
 * mismatched argument therefore fails only when invoked. The two secondary constructors fix the
 * slot order for kinds 4 and 1.
 */
package app.call.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import app.navigation.ChatActionLambda
import app.chat.ui.ChatUiState
import app.chat.ui.IndexedItemLambda
import app.chat.ui.ListItemContent
import app.chat.ui.ScreenLambda
import kotlinx.coroutines.CoroutineScope
import app.notification.permission.PermissionGate
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.friends.FriendViewModel
import friends.ui.ButtonComposables
import friends.ui.FriendSelectors
import friends.ui.FriendUiState
import friends.ui.ScrollToItemAction
import kotlinx.coroutines.launch

/**
 * `(Any?) -> Unit` actions used by several screens; [kind] selects the action
 * and decides what the captured values hold.
 */
@Suppress("UNCHECKED_CAST")
internal class UiActionLambda(
    private val kind: Int,
    private val receiver: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : (Any?) -> Unit {

    /** Builds the friend request list. */
    constructor(
        selectedState: MutableState<*>,
        requestsState: State<*>,
        uiState: State<*>,
        viewModel: FriendViewModel,
    ) : this(4, viewModel, uiState, selectedState, requestsState)

    /** Handles chat input changes and opens the mention picker in groups. */
    constructor(
        viewModel: ChatViewModel,
        textState: State<*>,
        chatState: State<*>,
        onMention: Function3<*, *, *, *>,
    ) : this(1, viewModel, chatState, onMention, textState)

    /**
     * String entry point. Kind 1 updates the chat input, and every other kind treats the receiver
     * as a map from section name to list index.
     */
    fun invoke(text: String) {
        when (kind) {
            1 -> {
                val textState = third as State<String>
                val chatState = first as State<ChatUiState>
                var mentionTriggered = false
                // A newly typed "@" in a group conversation starts a mention
                if (text.length > textState.value.length && text.endsWith("@")) {
                    if (chatState.value.conversation?.type == ConversationType.GROUP) {
                        mentionTriggered = true
                    }
                }
                val viewModel = receiver as ChatViewModel
                // The old text was read above before this call replaces it, which is what lets the
                // length comparison see growth. Going from "hi" to "hi @" triggers, but deleting
                // back to a text that ends in "@" does not.
                viewModel.inputText.setText(text)
                if (mentionTriggered) {
                    val conversation = chatState.value.conversation
                    if (conversation != null) {
                        val groupId = conversation.groupId
                        // Only a group conversation with a groupId opens the picker. The callback
                        // receives that id plus the mention members and query currently in chat
                        // state.
                        if (groupId != null) {
                            (second as (Long, Any?, Any?) -> Any?)
                                .invoke(groupId, chatState.value.mentionMembers, chatState.value.mentionQuery)
                        }
                    }
                }
            }
            else -> {
                // An unknown section name gives null and is ignored, leaving both the selection
                // and the scroll position unchanged.
                val index = (receiver as Map<String, Int>)[text]
                if (index != null) {
                    val scope = first as CoroutineScope
                    val selectedSection = second as MutableState<String>
                    val listState = third as LazyListState
                    // The selection is set before the scroll is launched, so the highlight changes
                    // at once while the scroll runs in the captured scope.
                    selectedSection.value = text
                    scope.launch(block = ScrollToItemAction(listState, index, null))
                }
            }
        }
    }

    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                val bitmap = p0 as Bitmap
                // The bitmap is captured in a ChatActionLambda of kind 4 on the call view model,
                // and runWithPermission receives that action together with the gate, context and
                // state.
                runWithPermission(
                    first as PermissionGate,
                    second as Context,
                    third as State<*>,
                    ChatActionLambda(4, receiver as CallViewModel, bitmap),
                )
            }
            // Kinds 1 and 3 both route to the string overload, where the kind decides again, so
            // kind 3 becomes the section scroll.
            1 -> invoke(p0 as String)
            2 -> {
                // The argument is a fraction that is scaled by the int held in second. For
                // example, 0.25 times 200000 gives 50000, which is both sought to and stored in
                // third. toInt truncates any fractional milliseconds.
                val position = (p0 as Number).toFloat()
                val progress = first as MutableFloatState
                progress.floatValue = position
                val seekTo = (position * (second as MutableIntState).intValue).toInt()
                (receiver as MediaPlayer).seekTo(seekTo)
                (third as MutableIntState).intValue = seekTo
            }
            3 -> invoke(p0 as String)
            else -> {
                // Here the argument is the LazyListScope itself, so this kind works as a list
                // content builder.
                val scope = p0 as LazyListScope
                val requestsState = third as State<List<*>>
                val requests = requestsState.value
                val keySelector = FriendSelectors.requestKey
                val viewModel = receiver as FriendViewModel
                val uiState = first as State<FriendUiState>
                val selectedState = second as MutableState<*>
                val contentTypeSelector = FriendSelectors.requestContentType
                // One row is added per request. Keys and content types come from IndexedItemLambda
                // with the FriendSelectors selectors, and each row renders ListItemContent over
                // the same requests snapshot read above.
                scope.items(
                    requests.size,
                    IndexedItemLambda(requests, 28, keySelector),
                    IndexedItemLambda(requests, 29, contentTypeSelector),
                    composableLambdaInstance(
                        -632812321,
                        true,
                        ListItemContent(3, requests, viewModel, uiState, selectedState),
                    ) as @Composable LazyItemScope.(Int) -> Unit,
                )
                // At most one footer follows the rows: a loading item while more is loading,
                // otherwise a load-more item when more pages remain, and nothing if neither is
                // true. The fixed keys keep the footer's identity stable across recompositions.
                if (uiState.value.isLoadingMore) {
                    scope.item("friend_requests_loading_more", null, ButtonComposables.loadingMoreItem)
                } else if (uiState.value.hasMore) {
                    scope.item(
                        "friend_requests_load_more",
                        null,
                        composableLambdaInstance(
                            1086478270,
                            true,
                            ScreenLambda(4, viewModel, requestsState),
                        ) as @Composable LazyItemScope.() -> Unit,
                    )
                }
            }
        }
    }
}
