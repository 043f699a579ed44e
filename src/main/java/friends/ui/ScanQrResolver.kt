/*
 * Turns scanned QR text into a chat target by trying four formats in order and keeping the first
 * that yields one: the view model's parser, a JSON object, a user or group link, and a bare
 * number. A user target goes to onUserResult and a group target to onGroupResult. Otherwise a
 * snackbar is shown and resultState is then set to true.
 */
package friends.ui

import android.net.Uri
import com.garvira.zone.app.presentation.friends.ScanQrViewModel
import friends.ChatTarget
import org.json.JSONObject

internal class ScanQrResolver(
    private val viewModel: ScanQrViewModel,
    private val content: String,
    private val onUserResult: (Long) -> Unit,
    private val onGroupResult: (Long) -> Unit,
    private val snackbarState: androidx.compose.material3.SnackbarHostState,
    private val resultState: androidx.compose.runtime.MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val target = viewModel.parseQrCode(content)
            ?: runCatching {
                val rawJson = content.trim()
                val json = JSONObject(rawJson)
                val id = json.optLong("id", -1L)
                // A missing or non-positive id rejects this format, and runCatching also turns
                // invalid JSON into null.
                if (id <= 0) return@runCatching null
                // Only type 2 makes a group target; any other type, or none, means a user.
                when (json.optInt("type", 0)) {
                    2 -> ChatTarget.GroupTarget(groupId = id)
                    else -> ChatTarget.JoinRequestClickLambda(userId = id)
                }
            }.getOrNull()
            ?: runCatching {
                val rawLink = content.trim()
                val uri = Uri.parse(rawLink)
                val segments = uri.pathSegments
                val host = (uri.host ?: "").lowercase()
                // The type is taken from the host (host user, path /42) or from the first path
                // segment (path /group/7).
                val type = host.takeIf { it == "user" || it == "group" }
                    ?: segments.firstOrNull()?.lowercase()?.takeIf { it == "user" || it == "group" }
                    ?: return@runCatching null
                // The id follows the type: first path segment when the type is the host, second otherwise
                val id = (if (host == type) segments.firstOrNull() else segments.getOrNull(1))
                    ?: return@runCatching null
                val parsedId = id.toLongOrNull()?.takeIf { it > 0 }
                    ?: return@runCatching null
                if (type == "group") ChatTarget.GroupTarget(groupId = parsedId)
                else ChatTarget.JoinRequestClickLambda(userId = parsedId)
            }.getOrNull()
            ?: run {
                // As a last resort, the whole text, if it is a positive number, is read as a user
                // id.
                val raw = content.trim()
                val id = raw.toLongOrNull()?.takeIf { it > 0 }
                id?.let { ChatTarget.JoinRequestClickLambda(userId = it) }
            }

        when (target) {
            is ChatTarget.JoinRequestClickLambda -> onUserResult(target.userId)
            is ChatTarget.GroupTarget -> onGroupResult(target.groupId)
            null -> {
                snackbarState.showSnackbar("二维码错误，不能识别该二维码")
                // This line runs only after showSnackbar returns, because that call suspends until
                // the snackbar is dismissed.
                resultState.value = true
            }
        }
    }
}
