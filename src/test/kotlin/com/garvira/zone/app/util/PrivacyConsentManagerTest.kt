/*
 * Checks that PrivacyConsentManager reports no consent on a fresh install, reports consent after
 * setAgreed(true), and stores it as privacy_agreed in the privacy_consent preferences file.
 */
package com.garvira.zone.app.util

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyConsentManagerTest {
    @Test
    fun consentIsOffUntilAgreedAndIsKeptInPreferences() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // the manager keeps the preferences of the first application it saw; each test has a new one
        PrivacyConsentManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(PrivacyConsentManager, null)
        assertFalse(PrivacyConsentManager.hasAgreed(context))
        PrivacyConsentManager.setAgreed(context, true)
        assertTrue(PrivacyConsentManager.hasAgreed(context))
        // Reads the file directly, so renaming the file or the key fails this test even while
        // hasAgreed still passes.
        assertTrue(context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false))
    }
}
