package chat.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

/**
 * Depending on the constructor used, either stores the offset of one pager page
 * while it is the current page, or stores input text cut to a maximum length.
 */
class PagerOrInputLambda private constructor(
    val kind: Int,
    val limit: Int,
    val target: Any,
    val state: MutableState<*>
) : (Any?) -> Any? {

    /**
     * Kind 0: limit is the page index whose offset gets stored.
     */
    constructor(limit: Int, pagerState: PagerState, pageFraction: MutableState<Float>) :
        this(0, limit, pagerState, pageFraction)

    constructor(limit: Int, isSignaryInput: MutableState<Boolean>, signaryInputText: MutableState<String>) :
        this(1, limit, signaryInputText, isSignaryInput)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(newState: Any?): Any? {
        when (kind) {
            0 -> {
                val fraction = (newState as Number).toFloat()
                // Offsets are written only while that page is current, so other pages never
                // overwrite the value.
                if (limit == (target as PagerState).currentPage) {
                    (state as MutableState<Float>).value = fraction
                }
            }
            else -> {
                // The flag is set to true on every edit, then the text is cut to limit characters;
                // for example limit 6 turns "12345678" into "123456". A negative limit makes take
                // throw.
                val text = newState as String
                (state as MutableState<Boolean>).value = true
                (target as MutableState<String>).value = text.take(limit)
            }
        }
        // Always returns Unit, whatever kind runs.
        return Unit
    }
}
