/*
 * Forwards each (index, view) call to the ref's current callback, read at call time, and skips it
 * while that is null.
 */
package app.navigation2

import android.view.View
import kotlin.jvm.internal.Ref

internal class IndexedViewCallback(
    private val callbackRef: Ref.ObjectRef<((Int, View) -> Unit)?>,
) : (Int, View) -> Unit {
    override fun invoke(index: Int, view: View) {
        callbackRef.element?.invoke(index, view)
    }
}
