/*
 * Casts its argument to Number and converts it to Long, discarding the result.
 */
package app.chat.ui

class LongValueSink : (Any?) -> Unit {
    override fun invoke(value: Any?) { (value as Number).toLong() }
    companion object { val unitSink = LongValueSink() }
}
