/*
 * Marks a stored message as revoked at the given time through messageDao; the class holds both
 * values and runs the update as a suspend block, ignoring its scope.
 */
package app.event

import com.garvira.zone.app.presentation.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun MessageViewModel.revokeMessage(messageId: Long, revokedAt: Long) {
    messageDao.markAsRevoked(messageId, revokedAt)
}

class RevokeMessage(private val viewModel: MessageViewModel, private val messageId: Long, private val revokedAt: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.revokeMessage(messageId, revokedAt)
}
