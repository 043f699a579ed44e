package app.moments.friends

import androidx.compose.runtime.MutableState
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.MomentComment

// Remembers which comment of which moment is being replied to.
internal fun commentSelectionHandler(
    moment: Moment,
    pendingReply: MutableState<Pair<Long, MomentComment>?>,
): (MomentComment) -> Unit = { comment ->
    pendingReply.value = moment.id to comment
}
