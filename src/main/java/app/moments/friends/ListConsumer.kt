/*
 * A no-op callback that accepts any list and ignores it.
 */
package app.moments.friends

/**
 * 不做任何处理的列表回调。
 */
object ListConsumer : Function1<List<*>, Unit> {
    override fun invoke(p1: List<*>) {}
}
