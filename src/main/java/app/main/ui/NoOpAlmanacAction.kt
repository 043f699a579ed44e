package app.main.ui

import com.garvira.zone.app.domain.model.Almanac

/** Shared no-op callback taking an [Almanac]. */
internal val NoOpAlmanacAction: (Almanac) -> Unit = {}
