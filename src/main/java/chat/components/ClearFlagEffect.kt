package chat.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * ClearFlagEffect 是一个挂起函数类，用于在满足特定条件时清除状态标志位。
 *
 * @param clear 控制是否执行清除操作的标志。当此值为 false 时，
 *              [flagState] 的值将在协程中被设置为 false。
 * @param flagState 一个可变的布尔状态对象，即需要被清除的目标标志位。
 */
class ClearFlagEffect(
    private val clear: Boolean,
    private val flagState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    /**
     * 挂起函数，由协程作用域调用，用于更新状态。
     * 当成员变量 [clear] 为假时，将 [flagState] 的值更新为 false。
     *
     * @param scope 协程作用域，代表当前运行的协程上下文。
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the false case writes to flagState. When clear is true, flagState keeps its current
        // value, and repeated calls with false leave it false.
        if (!clear) {
            val zero = PlayerConstants.ZeroValue
            flagState.value = false
        }
    }
}
