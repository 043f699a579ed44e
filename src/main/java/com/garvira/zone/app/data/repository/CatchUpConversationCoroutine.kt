package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.ConversationEntity
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class CatchUpConversationCoroutine(
    private val semaphore: Semaphore,
    private val impl: MessageRepositoryImpl,
    private val entity: ConversationEntity
) {
    suspend fun run() {
        // The permit is held for the whole catch-up and released even on failure
        semaphore.withPermit {
            // Catch-up starts from the lastSeq stored on the entity when this object was built.
            impl.catchUpConversation(entity.id, entity.lastSeq)
        }
    }
}
