/*
 * Writes a login's token, ids, username, nickname, avatar and tenant code and name into
 * preferences, the same keys that ObserveAuthInfoCollector reads back.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.garvira.zone.app.domain.model.AuthInfo

internal fun saveAuthInfoEdit(preferences: MutablePreferences, authInfo: AuthInfo) {
    preferences[AuthRepositoryImpl.KEY_TOKEN] = authInfo.token
    // A null refresh token or avatar leaves any earlier stored value in place instead of removing
    // it.
    authInfo.refreshToken?.let { preferences[AuthRepositoryImpl.KEY_REFRESH_TOKEN] = it }
    preferences[AuthRepositoryImpl.KEY_USER_ID] = authInfo.user.id
    preferences[AuthRepositoryImpl.KEY_TENANT_ID] = authInfo.tenant.id
    preferences[AuthRepositoryImpl.KEY_USERNAME] = authInfo.user.username
    // A null nickname is stored as an empty string.
    preferences[AuthRepositoryImpl.KEY_NICKNAME] = authInfo.user.nickname ?: ""
    authInfo.user.avatar?.let { preferences[AuthRepositoryImpl.KEY_AVATAR_URL] = it }
    preferences[AuthRepositoryImpl.KEY_TENANT_CODE] = authInfo.tenant.code
    preferences[AuthRepositoryImpl.KEY_TENANT_NAME] = authInfo.tenant.name
}
