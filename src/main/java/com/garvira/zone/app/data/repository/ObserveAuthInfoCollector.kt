/*
 * Turns each preferences snapshot into an AuthInfo or null, and first copies the stored token, ids
 * and profile fields into the shared TokenManager so other code reads the same session. A snapshot
 * counts as a session only when it holds a non-empty token and a user id. Otherwise TokenManager
 * is cleared if it still holds ids or a username, and null is emitted.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.TenantPlan
import com.garvira.zone.app.domain.model.TenantStatus
import com.garvira.zone.app.domain.model.User

internal class ObserveAuthInfoCollector<T>(
    private val downstream: FlowCollector<AuthInfo?>,
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        val pref = value as Preferences
        val token = pref[AuthRepositoryImpl.KEY_TOKEN]
        val userId = pref[AuthRepositoryImpl.KEY_USER_ID]
        // Mirror the stored credentials into TokenManager before emitting
        TokenManager.token = token
        TokenManager.refreshToken = pref[AuthRepositoryImpl.KEY_REFRESH_TOKEN]
        // Missing ids read as 0, and a 0 id is never written, so a snapshot without a tenant id
        // leaves TokenManager's earlier tenant id in place.
        val tid = pref[AuthRepositoryImpl.KEY_TENANT_ID] ?: 0L
        val uid = pref[AuthRepositoryImpl.KEY_USER_ID] ?: 0L
        // Assigns only on change: a stored tenant 7 while TokenManager already holds 7 skips the
        // write.
        if (tid > 0 && TokenManager.tenantId != tid) { TokenManager.tenantId = tid }
        if (uid > 0 && TokenManager.userId != uid) { TokenManager.userId = uid }
        // An absent username, nickname or avatar keeps TokenManager's earlier value instead of
        // overwriting it with null.
        pref[AuthRepositoryImpl.KEY_USERNAME]?.let { TokenManager.username = it }
        pref[AuthRepositoryImpl.KEY_NICKNAME]?.let { TokenManager.nickname = it }
        pref[AuthRepositoryImpl.KEY_AVATAR_URL]?.let { TokenManager.avatar = it }
        // Expiry is fixed at 86400, and phone, timestamps, tenant status and plan get fixed
        // placeholder values, since none of them are read from preferences.
        val authInfo = if (!token.isNullOrEmpty() && userId != null) {
            AuthInfo(
                token = token,
                refreshToken = pref[AuthRepositoryImpl.KEY_REFRESH_TOKEN] ?: "",
                expiresIn = 86400,
                user = User(
                    id = userId,
                    tenantId = pref[AuthRepositoryImpl.KEY_TENANT_ID] ?: 0L,
                    username = pref[AuthRepositoryImpl.KEY_USERNAME] ?: "",
                    phone = "",
                    nickname = pref[AuthRepositoryImpl.KEY_NICKNAME] ?: "",
                    avatar = pref[AuthRepositoryImpl.KEY_AVATAR_URL],
                    createdAt = 0L,
                    updatedAt = 0L,
                ),
                tenant = Tenant(
                    id = pref[AuthRepositoryImpl.KEY_TENANT_ID] ?: 0L,
                    code = pref[AuthRepositoryImpl.KEY_TENANT_CODE] ?: "",
                    name = pref[AuthRepositoryImpl.KEY_TENANT_NAME] ?: "",
                    null,
                    status = TenantStatus.ACTIVE,
                    plan = TenantPlan.FREE,
                    null,
                    0L,
                ),
            )
        } else {
            // The token and refresh token were already nulled above; clear runs only while other
            // session data remains, so repeated logged-out snapshots skip it.
            if (TokenManager.tenantId != 0L || TokenManager.userId != 0L || TokenManager.username.isNotEmpty()) {
                TokenManager.clear()
            }
            null
        }
        // Emits once per upstream snapshot, including repeated nulls.
        downstream.emit(authInfo)
    }
}
