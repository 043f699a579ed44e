/*
 * Tears down Compose content across a view tree by running the detach listeners kept in a holder
 * stored in each view's tag.
 */
package app.core

import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.nmj_2
import androidx.core.view.allViews
import com.jiexinmishi.securechat.R
import pooling.ViewListenerHolder

abstract class ComposeViewUtils {
    companion object {
        /**
         * Creates and stores the holder on the first request, so later calls for the same view
         * return that same holder.
         */
        fun getPoolingListenerHolder(container: View): ViewListenerHolder = container
            .getTag(R.id.pooling_container_listener_holder_tag) as ViewListenerHolder?
            ?: ViewListenerHolder().also {
                container.setTag(R.id.pooling_container_listener_holder_tag, it)
            }

        // Releases the view and all its descendants, listeners from last to first
        fun disposeViewCompositions(container: View) {
            // allViews includes the container itself; a view without a holder gets an empty one
            // here and runs no listeners.
            container.allViews.forEach { view ->
                val holder = getPoolingListenerHolder(view)
                for (i in holder.detachListeners.lastIndex downTo 0) {
                    val handler = holder.detachListeners[i]
                    ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool.ncd((handler as nmj_2).ncd)
                }
            }
        }
    }
}
