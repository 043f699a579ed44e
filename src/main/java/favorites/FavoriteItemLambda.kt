/*
 * Holds one favorite with its type and display names as a Compose lambda over a Composer and an
 * Int. Invoking it renders the item composable picked by index.
 */
package favorites

import androidx.compose.runtime.Composer
import com.garvira.zone.app.domain.model.Favorite

class FavoriteItemLambda(  private val favorite: Favorite,

   private val typeName: String,

   private val displayName: String,

   private val changedBits: Int,

   private val index: Int) : Function2<Composer, Int, Unit> {
    // Restarts the item composable selected by index.
    override fun invoke(composer: Composer, i: Int) {
        // Indices 0 to 4 give the file, image, link, text and video items. Any other value,
        // negatives included, falls through to the voice item.
        when (index) {
            0 -> FavoriteFileItem(favorite, typeName, displayName)
            1 -> FavoriteImageItem(favorite, typeName, displayName)
            2 -> FavoriteLinkItem(favorite, typeName, displayName)
            3 -> FavoriteTextItem(favorite, typeName, displayName)
            4 -> FavoriteVideoItem(favorite, typeName, displayName)
            else -> FavoriteVoiceItem(favorite, typeName, displayName)
        }
    }
}
