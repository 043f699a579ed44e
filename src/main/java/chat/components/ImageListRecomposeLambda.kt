/*
 * Keeps one ImageList call's arguments and flags so that call can be run again later with a new
 * Composer.
 */
package chat.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * 重组时以保存的参数重新调用 ImageList。
 */
internal class ImageListRecomposeLambda(
    private val images: List<ImagePreviewItem>,
    private val content: @Composable () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming p2 is ignored. The saved changed value is ORed with 1, and modifier is
        // passed before content.
        ImageList(images, modifier, content, p1, updateChangedFlags(changed or 1), defaults)
    }
}
