/*
 * Pairs a moment with its date label and keys the entry by the moment's id.
 */
package app.moments.friends

import com.garvira.zone.app.domain.model.Moment

/** 列表中的动态条目，附带其日期标签。 */
data class MomentEntry(val moment: Moment, val dateLabel: DateLabel) : Keyed {
    /**
     * Id 42 gives "moment-42".
     */
    override fun getKey(): String = "moment-${moment.id}"

    override fun toString(): String = "Entry(moment=$moment, dateLabel=$dateLabel)"
}
