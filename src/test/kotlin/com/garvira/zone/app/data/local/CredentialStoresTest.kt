/*
 * Checks that authentication tokens and saved login details persist across instances. The token
 * test writes through AuthTokenStore, then reads both the authDataStore preferences and
 * TokenManager's fields. It then calls TokenManager.init again to see userId and tenantId
 * reloaded. The credential test builds fresh CredentialManager instances to read what an earlier
 * instance wrote.
 */
package com.garvira.zone.app.data.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.local.preferences.AuthPreferenceKeys
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.authDataStore
import com.garvira.zone.app.data.remote.TokenManager
import com.garvira.zone.app.util.CredentialManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CredentialStoresTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun tokensAndUserAreKeptAndAnEmptyRefreshTokenKeepsTheStoredOne() = runBlocking {
        TokenManager.init(context)
        TokenManager.userId = 42
        TokenManager.tenantId = 3
        AuthTokenStore(context).saveRefreshedTokens("t1", "r1")
        // A null refresh token on the second save must leave r1 stored, while the access token
        // moves to t2.
        AuthTokenStore(context).saveRefreshedTokens("t2", null)

        val stored = context.authDataStore.data.first()
        assertEquals("t2", stored[AuthPreferenceKeys.KEY_TOKEN])
        assertEquals("r1", stored[AuthPreferenceKeys.KEY_REFRESH_TOKEN])
        assertEquals("t2", TokenManager.token)
        assertEquals("r1", TokenManager.refreshToken)
        // Calling init again reads the persisted state. The user and tenant ids set above must
        // therefore have been written out, not only held in memory.
        TokenManager.init(context)
        assertEquals(42L, TokenManager.userId)
        assertEquals(3L, TokenManager.tenantId)
    }

    @Test
    fun credentialsSurviveANewInstanceAndThePasswordOnlyWhileRemembered() {
        CredentialManager(context).apply {
            saveTenantCode("ACME")
            isRememberPassword = true
            // The password is saved while remember-password is on, so a new instance can return
            // it.
            saveCredentials("alice", "secret")
        }
        val again = CredentialManager(context)
        assertEquals("ACME", again.savedTenantCode)
        assertEquals("alice", again.savedLogin)
        assertEquals("secret", again.savedPassword)

        // Turning remember-password off is enough for later instances to return no password, while
        // the login name stays.
        again.isRememberPassword = false
        assertNull(CredentialManager(context).savedPassword)
        assertEquals("alice", CredentialManager(context).savedLogin)
    }
}
