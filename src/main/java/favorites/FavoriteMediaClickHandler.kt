/*
 * Opens a tapped favorite's media. It takes the first remote URL and shows a toast when there is
 * none. Otherwise it fills either the image URL pair or the video URL state.
 */
package favorites

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.util.OSSImageUtils
import java.util.Locale

class FavoriteMediaClickHandler(
    private val context: Context,
    private val imageUrls: MutableState<Pair<String, String>?>,
    private val videoUrlState: MutableState<String?>
) : (Favorite) -> Unit {
    override fun invoke(mediaFavorite: Favorite) {
        val rawUrl = firstRemoteUrl(mediaFavorite)
        if (rawUrl == null) {
            Toast.makeText(context, "资源地址为空或已失效", Toast.LENGTH_SHORT).show()
            return
        }
        // The type is lowercased with Locale.ROOT so matching ignores case; types other than image
        // or video change no state.
        when (mediaFavorite.type.lowercase(Locale.ROOT)) {
            "image" -> {
                val medium = OSSImageUtils.getImageUrl(rawUrl, OSSImageUtils.ImageSize.MEDIUM)
                val original = OSSImageUtils.getImageUrl(rawUrl, OSSImageUtils.ImageSize.ORIGINAL)
                // The pair holds the medium URL first and the original URL second.
                imageUrls.value = medium to original
            }
            "video" -> {
                videoUrlState.value = rawUrl
            }
        }
    }
}
