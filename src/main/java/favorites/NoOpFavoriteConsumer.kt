/*
 * Serves as a favorite callback that ignores every favorite it receives.
 */
package favorites

import com.garvira.zone.app.domain.model.Favorite

object NoOpFavoriteConsumer : (Favorite) -> Unit {
    override fun invoke(favorite: Favorite) {
    }
}
