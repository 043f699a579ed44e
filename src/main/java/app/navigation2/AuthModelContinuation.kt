/*
 * Resumes a suspended NavAuthViewModel.awaitRealNameGate call: invokeSuspend records the incoming
 * result, sets the label's sign bit and re-enters the method with null and this continuation,
 * returning whatever it returns.
 */
package app.navigation2

import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * NavAuthViewModel.awaitRealNameGate 的续体；label 的符号位标记恢复调用
 */
class AuthModelContinuation(val model: NavAuthViewModel, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Any? = null; var label: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result; label = label or Int.MIN_VALUE
        return model.awaitRealNameGate(null, this)
    }
}
