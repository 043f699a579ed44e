package com.garvira.zone.app.collections

/**
 * Values for Hilt's FragmentGetContextFix flag. The app sets none, so the set is empty and Hilt
 * keeps its default behaviour.
 */
object FragmentContextFixConfig {
    @JvmField
    val disabledSet: Set<Boolean> = emptySet()
}
