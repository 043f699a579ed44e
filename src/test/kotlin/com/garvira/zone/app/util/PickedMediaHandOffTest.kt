/*
 * Checks that CameraResultCallback hands a captured photo's file Uri to its listener and, for a
 * zero-byte capture, shows a failure toast and calls nothing. The callback does its check away
 * from the main thread, so each assertion first waits in idleUntil, which pumps the main looper
 * until the expected effect shows up.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PickedMediaHandOffTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Writes the bytes to a real file in the cache dir, so the callback sees an actual file; the
     * empty-capture case depends on the file having zero bytes.
     */
    private fun captured(name: String, bytes: ByteArray) = LocalMedia().apply {
        path = File(context.cacheDir, name).apply { writeBytes(bytes) }.absolutePath
        mimeType = "image/jpeg"
    }

    /** Runs the main looper until [done] or 5 s, as the callback validates off the main thread. */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline is 20 000 ms; if done never becomes true the loop simply ends and the
        // assertion that follows reports the failure.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // Runs whatever the callback posted to the main looper meanwhile; the sleep leaves the
            // background check time to post.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun capturedPhotoReachesTheCallerAndAnEmptyCaptureIsRejected() {
        var selected: Uri? = null
        val callback = CameraResultCallback(context, PictureSelectorHelper.ExpectedMediaType.IMAGE) { selected = it }

        val photo = captured("capture.jpg", byteArrayOf(1, 2, 3))
        callback.onResult(arrayListOf(photo))
        idleUntil { selected != null }
        assertEquals(Uri.fromFile(File(photo.path)), selected)

        // Cleared so that assertNull below proves the empty capture never reached the listener.
        selected = null
        callback.onResult(arrayListOf(captured("empty.jpg", ByteArray(0))))
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("拍摄失败，请重试", ShadowToast.getTextOfLatestToast())
        assertNull(selected)
    }
}
