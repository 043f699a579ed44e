package app.group.ui

/** No-op callback that ignores its Long argument. */
internal val IgnoreLongAction2: (Long) -> Unit = {}
