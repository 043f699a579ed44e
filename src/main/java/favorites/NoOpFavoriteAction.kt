/*
 * Favorite callback that ignores its argument, for places needing no action.
 */
package favorites

import com.garvira.zone.app.domain.model.Favorite

val NoOpFavoriteAction: (Favorite) -> Unit = {}
