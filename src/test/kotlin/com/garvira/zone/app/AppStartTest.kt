package com.garvira.zone.app

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as the manifest declares it (PIMApplication, MainActivity) against the stand-in
 * backend started in this process, and records what it shows: target/screens/ gets one PNG per
 * step and the visible text is printed.
 *
 * Run: mvn -B -o test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @get:Rule
    val app = AppHarness()

    @Test
    fun firstStartShowsConsentAndAgreeingOpensLogin() {
        app.launch()
        val consentText = app.shot("01-privacy-consent")
        assertTrue(consentText.any { it.contains("同意") })

        app.agreeToConsent()
        app.waitForText("进入企业")
        app.shot("02-after-agree")
        assertTrue(consent().getBoolean("privacy_agreed", false))
    }

    @Test
    fun decliningConsentClosesTheApp() {
        val activity = app.launch()
        app.click("不同意")
        app.shot("03-after-decline")
        assertTrue(activity.isFinishing)
        assertFalse(consent().getBoolean("privacy_agreed", false))
    }

    @Test
    fun registeredUserSignsInToHome() {
        app.register("13800000001", "password1", "演示用户")
        app.startToLogin()
        app.login("13800000001", "password1")
        app.shot("04-home")
    }

    private fun consent() = app.context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
}
