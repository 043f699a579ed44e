package app.moments.friends

import com.garvira.zone.app.domain.model.Moment

/** 实时动态覆盖层。[insertIfMissing] 表示列表中没有该动态时是否插入。 */
internal data class RealtimeMomentOverlay(
    val moment: Moment,
    val insertIfMissing: Boolean
)
