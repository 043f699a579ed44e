package friends.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import com.garvira.zone.app.domain.model.QrCodeParseResult
import com.garvira.zone.app.domain.model.QrCodeTargetType
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.presentation.friends.ScanQrViewModel
import friends.fake
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
