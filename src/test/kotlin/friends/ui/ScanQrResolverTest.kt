package friends.ui

import android.content.Context
import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.camera.QrScanner
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.garvira.zone.app.domain.model.QrCodeParseResult
import com.garvira.zone.app.domain.model.QrCodeTargetType
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.presentation.friends.ScanQrViewModel
import friends.fake
import kotlinx.coroutines.async
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/** Scanned text -> user or group to open: the backend's parse first, then the local forms. */
@RunWith(RobolectricTestRunner::class)
class ScanQrResolverTest {

    private fun viewModel(parse: Result<QrCodeParseResult>) =
        ScanQrViewModel(fake<IUserRepository>("parseQrCode" to { _ -> parse }))

    private val backendCannotParse = viewModel(Result.failure(IllegalStateException("无法识别的二维码")))

    /** "user 5" / "group 7", or null when the resolver opened nothing. */
    private fun resolve(vm: ScanQrViewModel, text: String): String? = runBlocking {
        var opened: String? = null
        ScanQrResolver(vm, text, { opened = "user $it" }, { opened = "group $it" }, SnackbarHostState(), mutableStateOf(false)).invoke()
        opened
    }

    @Test
    fun localFallbacksReadEachQrForm() {
        // JSON card drawn by the profile QR screen: type 2 is a group, anything else a user
        assertEquals("group 7", resolve(backendCannotParse, """{"id":7,"type":2}"""))
        assertEquals("user 5", resolve(backendCannotParse, """{"id":5,"type":0}"""))
        // qrapp:// links (my QR code from the backend and the one AddFriendScreen draws)
        assertEquals("user 42", resolve(backendCannotParse, "qrapp://user/42?name=Alice"))
        assertEquals("group 9", resolve(backendCannotParse, "qrapp://group/9"))
        // a path whose first segment names the type
        assertEquals("group 3", resolve(backendCannotParse, " https://x.test/group/3 "))
        // a bare positive id is a user
        assertEquals("user 12345", resolve(backendCannotParse, "12345"))
    }

    @Test
    fun backendParseWinsAndUnreadableTextOnlyShowsTheErrorThenReenablesScanning() = runBlocking {
        // The backend's answer is taken before any local reading of the same text
        val backendGroup = viewModel(Result.success(QrCodeParseResult(11L, QrCodeTargetType.GROUP)))
        assertEquals("group 11", resolve(backendGroup, "qrapp://user/42"))

        val snackbar = SnackbarHostState()
        val scanEnabled = mutableStateOf(false)
        var opened = false
        val job = async {
            ScanQrResolver(backendCannotParse, "hello", { opened = true }, { opened = true }, snackbar, scanEnabled).invoke()
        }
        while (snackbar.currentSnackbarData == null) delay(10)
        assertEquals("二维码错误，不能识别该二维码", snackbar.currentSnackbarData!!.visuals.message)
        snackbar.currentSnackbarData!!.dismiss()
        job.await()
        assertTrue(scanEnabled.value)
        assertEquals(false, opened)
    }

    /** A 2x2 YUV_420_888 camera frame, the kind ImageAnalysis hands the analyzer. */
    private val cameraImage = object : Image() {
        val plane = object : Image.Plane() {
            override fun getRowStride() = 2
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.allocate(4)
        }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = 2
        override fun getHeight() = 2
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = arrayOf(plane, plane, plane)
        override fun close() {}
    }

    @Test
    fun theScreensAnalyzerHandsTheFirstReadCodeOnAndClosesEveryFrame() {
        // ML Kit starts from its manifest provider, as on a device; its own detector needs the native
        // barhopper library, which has no JVM build: the scanner here answers each frame with the
        // QR text a real one would read.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java)
        var framesRead = 0
        val scanner = fake<BarcodeScanner>("process" to { _ ->
            framesRead++
            val read = fake<BarcodeSource>("getRawValue" to { _ -> "qrapp://user/42" }, "getBoundingBox" to { _ -> null }, "getCornerPoints" to { _ -> null })
            Tasks.forResult(listOf(Barcode(read)))
        })
        var closed = 0
        val frame = fake<ImageProxy>(
            "getImage" to { _ -> cameraImage },
            "getImageInfo" to { _ -> fake<ImageInfo>("getRotationDegrees" to { _ -> 90 }) },
            "close" to { _ -> closed++; Unit }
        )
        val opened = mutableListOf<String>()
        // What ScanQrScreen hands the camera: the analyzer over ScanQrLambda 1 (resolve and open)
        val onQrScanned = ScanQrLambda(MainScope(), mutableStateOf<Any?>(true), backendCannotParse,
            { id: Long -> opened += "user $id" }, { id: Long -> opened += "group $id" }, SnackbarHostState())
        val analyzer = QrScanner(AtomicBoolean(false), scanner, ApplicationProvider.getApplicationContext<Context>(), onQrScanned)

        analyzer.analyze(frame)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("user 42"), opened)
        assertEquals(1, closed)
        // Once a code is read, later frames are closed without being scanned
        analyzer.analyze(frame)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2, 1), listOf(framesRead, closed, opened.size))
    }
}
