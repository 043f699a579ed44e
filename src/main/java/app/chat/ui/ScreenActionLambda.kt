/*
 * Puts several screens' callbacks into one function object whose behaviour is fixed by index at
 * construction. The two-argument invoke routes by that index: it stores a moment and comment pair,
 * builds an image preview, or treats its arguments as a Composer and change flags to render
 * Content. Every branch, and every rendered button's click, writes only into the shared
 * MutableState, so callers read results from state rather than from the return value.
 */
package app.chat.ui

import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.conversation.ui.ConversationComposables
import app.group.ui.GroupComposables
import app.group.ui.GroupMembersComposables
import app.group.ui.MomentComposables
import app.group.ui.SheetComposables
import app.moments.friends.MomentImagePreview
import app.moments.friends.getImageUrlPair
import app.moments.friends.isVideoFile
import app.profile.ui.DeactivateAccountButtonContent
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment
import favorites.FavoritesComposables
import friends.ui.ButtonContent

/**
 * Shared two-argument lambda for several screens; [index] selects the behaviour:
 * 11 stores the commented moment, 12 to 14 open the image preview, every other value renders a button.
 */
class ScreenActionLambda(val state: MutableState<Any?>, val index: Int) : (Any?, Any?) -> Any? {

    // A composable lambda is a (Composer, Int) function once compiled, which is how invoke(Composer, Int) runs it.
    private val content: @Composable () -> Unit = { Content() }

    /**
     * Callers must pass argument types that match the index; the unchecked casts throw
     * ClassCastException otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        when (index) {
            // Stores a Pair of the moment's id and the comment, replacing whatever state held
            // before.
            11 -> state.value = (first as Moment).id to (second as MomentComment)
            // Here the second argument is the start position and the first is the URL list.
            12, 13, 14 -> updateUrlList((second as Number).toInt(), first as List<String>)
            else -> invoke(first as Composer, (second as Number).toInt())
        }
        // Always returns Unit, since results are delivered through state alone.
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }

    @Composable
    private fun Content() {
        // Index 0 alone writes true, index 7 clears a string, and every other index writes false.
        when (index) {
            // remember keeps the same click lambda across recompositions of this call site.
            0 -> TextButton(onClick = remember { { state.value = true } }, content = ChatComposables.lambdaD)
            1 -> TextButton(onClick = remember { { state.value = false } }, content = ConversationComposables.chatLambda2)
            2 -> TextButton(onClick = remember { { state.value = false } }, content = ConversationComposables.chatLambda5)
            3 -> TextButton(onClick = remember { { state.value = false } }, content = FavoritesComposables.buttonLabel)
            4 -> TextButton(onClick = remember { { state.value = false } }, content = ButtonContent.label)
            5 -> TextButton(onClick = remember { { state.value = false } }, content = GroupComposables.errorLambda)
            6 -> TextButton(onClick = remember { { state.value = false } }, content = GroupComposables.sheetLambda)
            7 -> {
                // Index 7 expects state to hold a String; the button shows only while it is
                // non-empty, and clicking it empties the string, which hides the button on the
                // next recomposition.
                if ((state.value as String).length > 0) {
                    IconButton(onClick = remember { { state.value = "" } }, content = MomentComposables.titleLambda)
                }
            }
            8 -> TextButton(onClick = remember { { state.value = false } }, content = MomentComposables.badgeLambda)
            9 -> TextButton(onClick = remember { { state.value = false } }, content = SheetComposables.sheetBodyLambda)
            10 -> TextButton(onClick = remember { { state.value = false } }, content = GroupMembersComposables.footerLambda)
            else -> TextButton(onClick = remember { { state.value = false } }, content = DeactivateAccountButtonContent.content)
        }
    }

    // Videos are left out of the preview; the start index is clamped to the remaining images.
    fun updateUrlList(startIndex: Int, urls: List<String>) {
        // Example: urls a.jpg, b.mp4, c.jpg with startIndex 5 leaves two images, and 5 is clamped
        // to 1.
        val imageUrls = urls.filter { !isVideoFile(it) }
        // With no images state stays unchanged; the guard also stops coerceIn(0, -1) from throwing
        // on an empty range.
        if (imageUrls.isNotEmpty()) {
            state.value = MomentImagePreview(
                imageUrls.map { getImageUrlPair(it) },
                startIndex.coerceIn(0, imageUrls.lastIndex),
            )
        }
    }
}
