package chat.components

/**
 * 无操作的动作类型实现对象。
 *
 * 该对象实现了 () -> Unit 函数接口，在 invoke 时不执行任何实际操作。
 */
object NoOpAction2 : () -> Unit {
    /**
     * The body is empty, so invoking this has no effect and returns Unit.
     */
    override fun invoke() {
    }
}
