/*
 * Supplies the per-index callbacks and the grid-building step of a message grid, and caseId
 * chooses which one an instance is. Cases 0 to 4 take an item index: case 0 yields the message id,
 * case 1 a content-type tag, and cases 2 to 4 only read the element. Any other case receives a
 * LazyGridScope and registers one grid item per message.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance
import chat.components.LazyItemContentLambda
import app.group.ui.LazyGroupList
import app.moments.FieldSelectorLambda
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.MessageType

internal class MessageGridLambda(private val messages: List<*>, private val caseId: Int) : Function1<Any?, Any?> {

	operator fun invoke(index: Int): Any? {
		// The revoked check runs before the type checks, so a revoked image message maps to
		// "revoked", not "image".
		return when (caseId) {
			0 -> {
				val message = messages[index] as Message
				message.id
			}
			1 -> {
				val message = messages[index] as Message
				when {
					message.isRevoked -> "revoked"
					message.messageType == MessageType.SYSTEM -> "system"
					message.messageType == MessageType.IMAGE -> "image"
					message.messageType == MessageType.VIDEO -> "video"
					message.messageType == MessageType.FILE -> "file"
					message.messageType == MessageType.CONTACT_CARD -> "card"
					else -> "text"
				}
			}
			// Cases 2 to 4 still index the list, so an out-of-range index throws, and otherwise
			// they return null.
			2 -> {
				messages[index]
				null
			}
			3 -> {
				messages[index]
				null
			}
			else -> {
				messages[index]
				null
			}
		}
	}

	override operator fun invoke(p1: Any?): Any? {
		return when (caseId) {
			0, 1, 2, 3, 4 -> invoke((p1 as Number).toInt())
			else -> {
				val scope = p1 as LazyGridScope
				val selector = FieldSelectorLambda.INSTANCE
				// Key and span are passed as null, LazyGroupList fills the content-type slot, and
				// LazyItemContentLambda with case 2 draws each item.
				scope.items(
					messages.size,
					null,
					null,
					LazyGroupList(messages, 26, selector),
					composableLambdaInstance(699646206, true, LazyItemContentLambda(messages, 2))
				)
				Unit
			}
		}
	}
}
