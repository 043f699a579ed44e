package com.garvira.zone.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as the manifest declares it (PIMApplication, MainActivity) and records what it
 * shows: target/screens/ gets one PNG per step and the visible text is printed.
 *
 * Run: mvn -B -o test -Dtest=AppStartShots
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartShots {

    @Before
    fun startBackend() {
        // MainActivity comes into the build with the DI and the screens it shows; until then there
        // is nothing to start.
        assumeTrue("MainActivity is not in the build yet", classExists(MAIN_ACTIVITY))
        startStandInBackend()
    }

    @Test
    fun firstStartShowsConsentAndAgreeingOpensLogin() {
        val activity = launchMainActivity()
        val consentText = shot(activity, "01-privacy-consent")
        assertTrue(consentText.any { it.contains("同意") })

        clickText(activity, "同意")
        // The splash stays 1500 ms after agreeing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val loginText = shot(activity, "02-after-agree")
        assertTrue(consent().getBoolean("privacy_agreed", false))
        assertTrue(loginText.any { it.contains("登录") })
    }

    @Test
    fun decliningConsentClosesTheApp() {
        val activity = launchMainActivity()
        clickText(activity, "不同意")
        ShadowLooper.idleMainLooper()
        shot(activity, "03-after-decline")
        assertTrue(activity.isFinishing)
        assertFalse(consent().getBoolean("privacy_agreed", false))
    }

    /**
     * The stand-in backend (stubs/server) runs in this process; DomainManager's default address
     * points at it.
     */
    private fun startStandInBackend() {
        // StandInServer.start(port) goes here once stubs/server is on the test class path.
    }

    private fun launchMainActivity(): Activity {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent().setClassName(context, MAIN_ACTIVITY)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(MAIN_ACTIVITY) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun consent() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)

    /** The activity's window and every dialog window shown over it, bottom first. */
    private fun windows(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs()
            .filter { it.isShowing }
            .mapNotNull { it.window?.decorView }

    /**
     * Draws the activity with its dialogs centred over it into target/screens/[name].png, prints
     * the visible text and returns it.
     */
    private fun shot(activity: Activity, name: String): List<String> {
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows(activity)) {
            canvas.save()
            canvas.translate((root.width - window.width) / 2f, (root.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val text = windows(activity).flatMap { semanticsRoots(it) }.flatMap { visibleText(it) }
        println("[$name] " + text.joinToString(" | "))
        return text
    }

    private fun clickText(activity: Activity, text: String) {
        val node = windows(activity).flatMap { semanticsRoots(it) }
            .flatMap { allNodes(it) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        val clickable = generateSequence(node) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun semanticsRoots(view: View): List<SemanticsNode> = when {
        view is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { semanticsRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun allNodes(node: SemanticsNode): List<SemanticsNode> =
        listOf(node) + node.children.flatMap { allNodes(it) }

    private fun visibleText(root: SemanticsNode): List<String> =
        allNodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun classExists(name: String) =
        runCatching { Class.forName(name, false, javaClass.classLoader) }.isSuccess

    private companion object {
        const val MAIN_ACTIVITY = "com.garvira.zone.app.MainActivity"
    }
}
