/*
 * Restart lambda that calls PublishMediaCell again with the captured publish media, image URL,
 * modifier and content scale when Compose invokes it with a composer.
 */
package app.moments.friends

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

class ImageContentLambda(
    val viewModel: PublishMedia,
    val imageUrl: String,
    val modifier: Modifier,
    val contentScale: ContentScale,
    val changedFlags: Int,
    val extraFlags: Int,
    val mode: Int
) : Function2<Composer?, Int?, Unit> {
    override fun invoke(composer: Composer?, i: Int?) {
        val currentCompositeKeyHash = changedFlags or 1
        // The second flag word is forwarded unchanged, while the first has bit 0 set and is passed
        // through updateChangedFlags.
        val currentCompositeKeyHash2 = extraFlags
        composer as Composer
        // Mode 0 and every other mode make the identical call, so mode has no effect on the
        // result.
        when (mode) {
            0 -> {
                PublishMediaCell(
                    viewModel,
                    imageUrl,
                    modifier,
                    contentScale,
                    composer,
                    updateChangedFlags(currentCompositeKeyHash),
                    currentCompositeKeyHash2
                )
            }

            else -> PublishMediaCell(
                viewModel,
                imageUrl,
                modifier,
                contentScale,
                composer,
                updateChangedFlags(currentCompositeKeyHash),
                currentCompositeKeyHash2
            )
        }
    }
}
