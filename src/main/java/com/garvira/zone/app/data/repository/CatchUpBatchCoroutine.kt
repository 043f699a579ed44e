package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.local.entities.ConversationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class CatchUpBatchCoroutine(
    private val batch: List<ConversationEntity>,
    private val semaphore: Semaphore,
    private val impl: MessageRepositoryImpl
) {
    /**
     * Returns once every coroutine is launched; their completion is tracked by the scope, not this
     * call.
     */
    suspend fun run(scope: CoroutineScope) {
        // One coroutine per conversation; the shared semaphore limits how many run at once
        batch.forEach { entity ->
            scope.launch {
                CatchUpConversationCoroutine(semaphore, impl, entity).run()
            }
        }
    }
}
