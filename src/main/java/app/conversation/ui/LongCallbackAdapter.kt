/*
 * Lets a one-Long callback be passed where a (Long, Long) function is expected.
 */
package app.conversation.ui

/** 将两个 Long 参数的回调转为只使用第一个参数的回调，第二个参数被忽略 */
internal class LongCallbackAdapter(
    private val callback: (Long) -> Unit
) : (Long, Long) -> Unit {
    override fun invoke(value: Long, secondValue: Long) = callback(value)
}
