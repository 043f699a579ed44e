/*
 * Holds the state of a suspended NavAuthViewModel.needsRealNameVerification call, with fields for
 * the auth result and AuthInfo kept across the suspension; on resume it stores the result and
 * re-enters that method with itself.
 */
package app.navigation2

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * NavAuthViewModel.needsRealNameVerification 的续体；label 的符号位标记恢复调用
 */
class AuthInfoContinuation(val viewModel: NavAuthViewModel, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var label: Int = 0; var authResult: Any? = null; var authInfo: AuthInfo? = null; var result: Any? = null
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result; label = label or Int.MIN_VALUE
        return viewModel.needsRealNameVerification(null, this)
    }
}
