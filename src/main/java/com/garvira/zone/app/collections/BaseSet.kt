package com.garvira.zone.app.collections

/**
 * Base of the app's immutable set constants. Reading [marker] initializes the class before one of
 * its sets is handed out.
 */
object BaseSet {
    @JvmField
    val marker: Any = Any()
}
