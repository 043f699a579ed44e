package app.moments.friends

/** 空操作的列表回调 */
internal val NoOpListCallback: (List<*>) -> Unit = {}
