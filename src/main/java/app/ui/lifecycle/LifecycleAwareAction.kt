package app.ui.lifecycle

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 顶栏返回按钮的点击动作（kind 1）：界面处于 RESUMED 时立即执行最新的回调；
 * 否则记为待处理，等生命周期回到 RESUMED 后执行一次，期间的重复点击被合并。
 */
class LifecycleAwareAction(
    private val lifecycleOwner: LifecycleOwner,
    private val scope: CoroutineScope,
    private val pending: MutableState<Boolean>,
    private val action: State<(() -> Unit)?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val lifecycle = lifecycleOwner.lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            action.value?.invoke()
        } else if (!pending.value) {
            pending.value = true
            scope.launch {
                lifecycle.currentStateFlow.first { it.isAtLeast(Lifecycle.State.RESUMED) }
                pending.value = false
                action.value?.invoke()
            }
        }
    }
}
