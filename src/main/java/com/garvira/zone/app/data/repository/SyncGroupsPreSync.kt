/*
 * Asks the group repository to sync groups, logging and swallowing any Exception so a failure does
 * not block the caller.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

internal suspend fun syncGroupsPreSync(scope: CoroutineScope, impl: AuthRepositoryImpl) {
    try {
        impl.groupRepository.get().syncGroups()
    } catch (e: Exception) {
        AppLogger.w(e, "Pre-sync groups failed (non-blocking)")
    }
}
