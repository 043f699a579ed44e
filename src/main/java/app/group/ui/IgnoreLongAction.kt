package app.group.ui

/** Long 回调的空实现。 */
class IgnoreLongAction : (Long) -> Unit {
    /**
     * Use where a (Long) -> Unit callback is required but nothing should happen.
     */
    override fun invoke(value: Long) {
        // 不做任何处理
    }
}
