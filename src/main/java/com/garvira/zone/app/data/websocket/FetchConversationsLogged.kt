/*
 * Refetches conversations through the dispatcher's repository, logging a failure at error level
 * instead of rethrowing it.
 */
package com.garvira.zone.app.data.websocket

import timber.log.Timber

suspend fun fetchConversationsLogged(dispatcher: WsEventDispatcher) {
    dispatcher.conversationRepository.fetchConversations().onFailure { e ->
        Timber.e(e, "[WsDispatcher] Failed to fetch conversations")
    }
}
