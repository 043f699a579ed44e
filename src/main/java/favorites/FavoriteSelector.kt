/*
 * Provides three shared selectors: one returns a Favorite's id, one always returns null, and one
 * trims a nullable string, passing null through.
 */
package favorites

import com.garvira.zone.app.domain.model.Favorite

class FavoriteSelector(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = when (kind) {
        0 -> (it as Favorite).id
        1 -> null
        else -> (it as String?)?.trim()
    }

    companion object {
        val idSelector = FavoriteSelector(0)
        val nullSelector = FavoriteSelector(1)
        val trimmedSelector = FavoriteSelector(2)
    }
}
