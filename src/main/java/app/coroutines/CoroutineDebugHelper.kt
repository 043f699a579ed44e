// BaseContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import noj.StateCollector

object CoroutineDebugHelper {

    val debugFlag = 0

    // Builds an artificial "_COROUTINE" frame and resolves class names, falling back to fixed names if reflection fails.
    init {
        val exception = Exception()
        val simpleName = StateCollector::class.java.simpleName
        // Index 0 is the frame that created the exception, so the file name and line number point
        // at this initializer.
        val element = exception.stackTrace[0]
        StackTraceElement("_COROUTINE.$simpleName", "_", element.fileName, element.lineNumber)
        runCatching {
            // getOrElse covers only a thrown exception; a null canonicalName passes through
            // unchanged.
            BaseContinuationImpl::class.java.canonicalName
        }.getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
        runCatching {
            CoroutineDebugHelper::class.java.canonicalName
        }.getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
    }
}
