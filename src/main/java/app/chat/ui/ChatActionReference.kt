/*
 * Turns one untyped callback into a call on a chat view model, chosen by the integer mode fixed at
 * construction. invoke casts the argument to the type its mode expects and passes it to a typed
 * dispatch helper. That helper switches on the same mode again to pick the view-model method, so
 * both switches must stay in step. Every mode returns Unit except 9.
 */
package app.chat.ui

import android.net.Uri
import com.garvira.zone.app.data.remote.dto.SearchMsgType
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import com.garvira.zone.app.presentation.chat.ChatViewModel

/**
 * The receiver must be a ChatViewModel, except for mode 0 and any mode outside 1 to 19, which need
 * a ChatHistoryViewModel. A mismatch throws ClassCastException on the first invoke.
 */
class ChatActionReference(
    private val receiver: Any,
    private val mode: Int
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Argument types by mode: 0, 1, 6, 19 and unlisted modes take a String; 3 to 5 a Uri; 12
        // and 14 a Message; 18 a List of Long; the rest a Number.
        when (mode) {
            0 -> {
                dispatchText((p1 as String))
                return Unit
            }
            1 -> {
                dispatchText((p1 as String))
                return Unit
            }
            2 -> {
                (receiver as ChatViewModel).onSearchMsgTypeChange((p1 as SearchMsgType))
                return Unit
            }
            3 -> {
                dispatchUri((p1 as Uri))
                return Unit
            }
            4 -> {
                dispatchUri((p1 as Uri))
                return Unit
            }
            5 -> {
                dispatchUri((p1 as Uri))
                return Unit
            }
            6 -> {
                dispatchText((p1 as String))
                return Unit
            }
            7 -> {
                // Ids come in as any Number and are widened with toLong, so an Int 42 becomes 42L
                // instead of failing a Long cast.
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            8 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            9 -> {
                // Returns the view model's answer so the caller can use it as a check.
                return (receiver as ChatViewModel).canOpenGroupMemberProfile((p1 as Number).toLong())
            }
            10 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            11 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            12 -> {
                dispatchMessage((p1 as Message))
                return Unit
            }
            13 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            14 -> {
                dispatchMessage((p1 as Message))
                return Unit
            }
            15 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            16 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            17 -> {
                dispatchId((p1 as Number).toLong())
                return Unit
            }
            18 -> {
                (receiver as ChatViewModel).forwardMessages((p1 as List<Long>))
                return Unit
            }
            19 -> {
                dispatchText((p1 as String))
                return Unit
            }
            else -> {
                dispatchText((p1 as String))
                return Unit
            }
        }
    }
    
    /**
     * Mode 12 sets the reply target; 14, the only other mode invoke sends here, marks the message
     * for forwarding.
     */
    fun dispatchMessage(message: Message) {
        val vm = receiver as ChatViewModel
        when (mode) {
            12 -> vm.setReplyingTo(message)
            else -> vm.setForwardingMessage(message)
        }
    }
    
    /**
     * Mode 4 sends a video; modes 3 and 5 both take the image branch.
     */
    fun dispatchUri(uri: Uri) {
        val vm = receiver as ChatViewModel
        when (mode) {
            4 -> vm.sendVideoMessage(uri)
            else -> vm.sendImageMessage(uri)
        }
    }
    
    /**
     * Each mode that invoke routes here has its own branch; any other mode forwards the id as a
     * one-item list.
     */
    fun dispatchId(id: Long) {
        val vm = receiver as ChatViewModel
        when (mode) {
            7 -> vm.recallMessage(id)
            8 -> vm.loadContactCardInfo(id)
            10 -> vm.toggleMessageSelect(id)
            11 -> vm.enterMultiSelectMode(id)
            13 -> vm.jumpToMessage(id)
            15 -> vm.favoriteMessage(id)
            16 -> vm.deleteMessage(id)
            17 -> vm.forwardMessage(id)
            else -> vm.forwardMessages(listOf(id))
        }
    }
    
    /**
     * Only 19, 6 and 1 act on the chat view model; mode 0 and unlisted modes update the history
     * search keyword.
     */
    fun dispatchText(text: String) {
        when (mode) {
            19 -> (receiver as ChatViewModel).sendContactCard(text)
            6 -> (receiver as ChatViewModel).onEmojiSelected(text)
            1 -> (receiver as ChatViewModel).onSearchKeywordChange(text)
            else -> {
                val hvm = receiver as ChatHistoryViewModel
                hvm.onKeywordChange((text))
            }
        }
    }
}
