/*
 * Composable function object that, when invoked, passes its stored DomainManager state to
 * networkStatusIndicator.
 */
package app.auth.brand

import androidx.compose.runtime.Composable
import com.garvira.zone.app.util.DomainManager

/** 重组网络状态指示器 */
class BrandContentUpdateLambda(
    val state: DomainManager.State,
    val flags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        networkStatusIndicator(state)
    }


}
