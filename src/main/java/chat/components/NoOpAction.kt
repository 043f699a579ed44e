package chat.components

/**
 * 一个不执行任何实际操作的函数类型实现。
 *
 * 该对象实现了 () -> Unit 函数类型，在被调用时不做任何事。
 */
object NoOpAction : () -> Unit {
    /**
     * The body is empty, so invoking this has no effect and returns Unit.
     */
    override fun invoke() {
    }
}
