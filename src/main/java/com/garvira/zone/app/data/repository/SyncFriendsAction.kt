/*
 * A suspending function object that, when invoked with a coroutine scope, runs the repository's
 * friend sync.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.CoroutineScope

internal class SyncFriendsAction(
    private val repository: FriendRepositoryImpl
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.syncFriends()
    }
}
