/*
 * Keeps a list in one Any? slot: null means empty, a lone value is stored as itself, and an
 * ArrayList appears once a second element is added. Callers must keep the returned value as the
 * new list.
 */
package app.core

import callbacks.CancellableContinuation2
import callbacks.CancellableContinuation2Impl
import java.util.ArrayList

abstract class InlineListUtils {
    companion object {
        /**
         * Adding null to an empty list returns null, so the list still reads as empty.
         */
        fun addToInlineList(list: Any?, value: Any?): Any? {
            when {
                list == null -> {
                    // Adding to an EmptyInlineList
                    return value
                }

                list is ArrayList<*> -> {
                    // Already switched over to using an ArrayList
                    val arrayList = list as ArrayList<Any?>

                    arrayList.add(value)
                    return list
                }

                else -> {
                    // Allocate ArrayList to grow beyond one element
                    val arrayList = ArrayList<Any?>(4)
                    arrayList.add(list)
                    arrayList.add(value)
                    return arrayList
                }
            }
        }

        /**
         * Runs each handler's process in list order, one after another; a handler that is not a
         * CancellableContinuation2Impl fails the cast.
         */
        suspend fun invokeAllSuspending(handlers: ArrayList<CancellableContinuation2>) {
            for (handler in handlers) (handler as CancellableContinuation2Impl).process()
        }
    }
}
