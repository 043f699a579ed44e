/*
 * Wraps a callback that takes a Gender as a no-argument function that calls it with the stored
 * gender.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.Gender

class GenderSelectionLambda(private val callback: (Gender) -> Unit, private val gender: Gender, private val kind: Int) : () -> Unit {
    override fun invoke() {
        callback(gender)
    }
}
