/*
 * Resumes JPush through the repository's push manager, then registers the push token for the given
 * login, in that order.
 */
package com.garvira.zone.app.data.repository

import kotlinx.coroutines.CoroutineScope
import com.garvira.zone.app.domain.model.AuthInfo

internal suspend fun saveAuthInfoPush(scope: CoroutineScope, impl: AuthRepositoryImpl, authInfo: AuthInfo) {
        // Resume JPush
        impl.jpushManager.resumePush()
        // Register the push token
        impl.registerPushToken(authInfo)
}
