/*
 * Wraps a loaded Moment as a MarkerInterface result that prints as Success(detail=...).
 */
package app.moments.friends

import com.garvira.zone.app.domain.model.Moment

data class DetailSuccess(val detail: Moment) :
    MarkerInterface {
    override fun toString(): String = "Success(detail=$detail)"
}
