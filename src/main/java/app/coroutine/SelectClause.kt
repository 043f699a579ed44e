// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlinx.coroutines.DisposableHandle
import app.coroutines.FavoritesUiState
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds one clause of a select: its select, parameter, callbacks and block, with state starting
 * null and index at -1 until assigned.
 */
class SelectClause(
    val selectInstance: SelectImplementation<*>,
    val param: Any?,
    val registerBlock: (Any?, Any?, Any?) -> Any?,
    val processBlock: (Any?, Any?, Any?) -> Any?,
    val clauseState: Any?,
    val block: Any?,
    val onCompleteBlock: (Any?, Any?, Any?) -> Any?
) {

    var state: Any? = null
    var index: Int = -1

    /**
     * Undoes the registration kept in state: a FavoritesUiState is unregistered by index in the
     * select's context, and a DisposableHandle is disposed; null or any other state is ignored.
     */
    fun invoke() {
        if (state is FavoritesUiState) {
            (state as FavoritesUiState).unregister(
                index,
                selectInstance.context
            )
        } else if (state is DisposableHandle) {
            (state as DisposableHandle).dispose()
        }
    }

    /**
     * Casts block by arity, so the stored block must match clauseState.
     */
    fun invokeBlock(arg: Any?, cont: ContinuationImpl): Any? {
        // With the marker state the block takes no argument.
        if (clauseState === FriendActionLambda.marker) {
            return (block as Function1<ContinuationImpl, Any?>).invoke(cont)
        } else {
            return (block as Function2<Any?, ContinuationImpl, Any?>).invoke(arg, cont)
        }
    }
}
