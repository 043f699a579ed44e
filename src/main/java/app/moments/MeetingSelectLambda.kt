/*
 * A no-argument callback bound to one meeting; calling it passes that meeting's id to onClick.
 */
package app.moments

import com.garvira.zone.app.domain.model.Meeting

class MeetingSelectLambda(
    val onClick: Function1<Long, Unit>,
    val meeting: Meeting,
) : () -> Unit {
    override fun invoke() {
        onClick(meeting.id)
    }
}
