/*
 * Binds a message id to a nullable Long callback, producing a no-argument function that can be
 * stored or passed wherever a plain () -> Unit is expected.
 */
package app.chat.ui

/** Calls [f] with [messageId]; only the fallback branch tolerates a missing callback. */
internal class LongArgLambda(
    private val messageId: Long,
    private val type: Int,
    private val f: ((Long) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // Types 0 to 12 all make the same call; any other type, such as 13, skips a null callback.
        when (type) {
            0 -> f!!.invoke(messageId)
            1 -> f!!.invoke(messageId)
            2 -> f!!.invoke(messageId)
            3 -> f!!.invoke(messageId)
            4 -> f!!.invoke(messageId)
            5 -> f!!.invoke(messageId)
            6 -> f!!.invoke(messageId)
            7 -> f!!.invoke(messageId)
            8 -> f!!.invoke(messageId)
            9 -> f!!.invoke(messageId)
            10 -> f!!.invoke(messageId)
            11 -> f!!.invoke(messageId)
            12 -> f!!.invoke(messageId)
            else -> f?.invoke(messageId)
        }
    }
}
