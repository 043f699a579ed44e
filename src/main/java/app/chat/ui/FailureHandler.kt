/*
 * Failure callbacks for the chat, settings and profile view models. The five plain callbacks log
 * the Throwable at error level, with a bracketed tag naming the view model. The two nhb_2
 * extensions emit an empty collection instead of logging.
 */
package app.chat.ui

import logging.AppLogger
import app.state.nhb_2

internal object FailureHandler {
    fun forwardConversationsFailed(cause: Throwable) {
        AppLogger.e(cause, "[ChatVM] Failed to load conversations for forward")
    }

    fun contactCardFriendsFailed(cause: Throwable) {
        AppLogger.e(cause, "[ChatVM] Failed to load friends for contact card")
    }

    fun settingsGroupObserveFailed(cause: Throwable) {
        AppLogger.e(cause, "[SettingsVM] Failed to observe group")
    }

    /**
     * Suspends on emit, so it must be called from a coroutine on an nhb_2 receiver; T is inferred
     * from that receiver.
     */
    suspend fun <T> nhb_2<List<T>>.emitEmptyList(cause: Throwable) {
        emit(emptyList())
    }

    suspend fun <T> nhb_2<Set<T>>.emitEmptySet(cause: Throwable) {
        emit(emptySet())
    }

    fun profileUserObserveFailed(cause: Throwable) {
        AppLogger.e(cause, "[ProfileVM] Failed to observe user")
    }

    fun profileAuthObserveFailed(cause: Throwable) {
        AppLogger.e(cause, "[ProfileVM] Failed to observe auth info")
    }
}
