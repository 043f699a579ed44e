/*
 * A callable whose fields are typed Any and cast inside invoke according to id. With id 0, it
 * keeps the entries of a state list that also appear in a set, in list order, and passes them to
 * submitSelection with two callbacks. Any other id publishes a post: it trims the text, drops
 * duplicate media by URI, keeps at most nine items and launches PublishMediaMomentAction in the
 * view model's scope.
 */
package chat.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.auth.DelegatingCallback
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import app.moments.friends.PublishMedia
import app.moments.friends.PublishMediaMomentAction
import app.moments.friends.topBarHeight
import kotlinx.coroutines.launch

class PostSubmitAction(
    private val vm: Any,
    private val imageUris: Any,
    private val visibilityCode: Any,
    private val activeFriendIds: Any,
    private val onPublishSuccess: () -> Unit,
    private val id: Int
) : () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> submitSelection(
                (vm as SnapshotStateList<Long>).filter { key -> (imageUris as Set<Long>).contains(key) },
                onPublishSuccess,
                visibilityCode as (Long) -> Unit,
                activeFriendIds as (Long) -> Unit
            )

            else -> {
                val model = vm as FriendsViewModel
                val contentState = imageUris as MutableState<String>
                val barHeight = topBarHeight
                val content = contentState.value
                val selectedImages = visibilityCode as MutableState<List<PublishMedia>>
                val isMerged = activeFriendIds as MutableState<Boolean>
                val onSuccess = DelegatingCallback(15, onPublishSuccess)
                val trimmed = content.trim()
                val seen = mutableSetOf<String>()
                // seen.add returns false for a URI already seen, so only the first item for each
                // URI is kept; for example, URIs a, b, a give a, b.
                val unique = selectedImages.value.filter { img -> seen.add(img.uri) }
                val limited = unique.take(9)
                // Nothing is launched when both the trimmed text and the media list are empty.
                // Nothing is launched while uiState reports a publish in progress either, so a
                // call during publishing does nothing.
                if ((trimmed.isNotEmpty() || limited.isNotEmpty()) && !model.uiState.value.isPublishing) {
                    model.viewModelScope.launch(block = PublishMediaMomentAction(model, limited, trimmed, isMerged.value, onSuccess, null))
                }
            }
        }
    }
}
