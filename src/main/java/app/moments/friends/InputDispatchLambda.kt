/*
 * Routes entered text: if isVideoFile accepts it, it goes to onVideoFile alone. Otherwise onSend
 * gets the items plus the text built from text and items.
 */
package app.moments.friends

import kotlin.jvm.internal.Lambda

internal class InputDispatchLambda(
    private val text: String,
    private val onVideoFile: (String) -> Unit,
    private val onSend: (List<Any?>, Any?) -> Unit,
    private val items: List<Any?>,
    private val caseIndex: Int,
): Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // With only an else arm, caseIndex never changes the path.
        when (caseIndex) {
            else ->
                if (isVideoFile(text)) {
                    onVideoFile(text)
                } else {
                    onSend(
                        items,
                        buildMomentText(text, items),
                    )
                }
        }
    }
}
