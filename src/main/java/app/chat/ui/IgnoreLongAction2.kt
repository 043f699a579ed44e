package app.chat.ui

/** 忽略传入 Long 值的空操作回调 */
internal object IgnoreLongAction2 : (Long) -> Unit {
    /**
     * A single shared instance, used where a Long callback is required but ignored.
     */
    override fun invoke(id: Long) {}
}
