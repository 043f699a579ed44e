/*
 * Asks the friend repository to sync friends, logging and swallowing any Exception so a failed
 * sync does not stop the caller.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

internal suspend fun syncFriendsPreSync(scope: CoroutineScope, impl: AuthRepositoryImpl) {
    try {
        impl.friendRepository.get().syncFriends()
    } catch (e: Exception) {
        AppLogger.w(e, "Pre-sync friends failed (non-blocking)")
    }
}
