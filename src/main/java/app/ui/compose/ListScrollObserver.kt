/*
 * Holds two one-argument callbacks in one function object, chosen by kind. Kind 0 subscribes to a
 * SubscriptionSource with a label and options, stores the handle on a LauncherHolder, and returns
 * an EffectDisposer for it. Kind 1 receives an index and compares it with the last index kept in a
 * MutableIntState. It may launch a scroll effect, then records the new index.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import app.chat.ui.LazyListScrollEffect
import app.chat.ui.zeroValue
import app.subscription.SubscriptionSource
import app.subscription.config.SubscriptionOptions
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both kinds share these fields. For kind 0, listState holds the SubscriptionOptions and items
 * holds the State given to the callback. For kind 1, owner holds a nullable Long.
 */
class ListScrollObserver private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val scope: Any?,
    private val label: Any?,
    private val items: State<*>,
    private val listState: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {
    constructor(
        helper: LauncherHolder,
        lifecycle: SubscriptionSource,
        state: String,
        handler: SubscriptionOptions,
        alertState: State<*>,
    ) : this(0, helper, lifecycle, state, alertState, handler)

    constructor(
        lifecycleOwner: Long?,
        owner: CoroutineScope,
        pageEvents: MutableIntState,
        onLoadMore: State<*>,
        listState: LazyListState,
    ) : this(1, lifecycleOwner, owner, pageEvents, onLoadMore, listState)

    override fun invoke(p1: Any?): Any? {
        if (this.kind == 0) {
            // Subscribes and hands back a disposer that ends the subscription.
            val launcher = owner as LauncherHolder
            // The handle is stored on the holder before the disposer is built from that same
            // holder.
            launcher.launcher =
                (scope as SubscriptionSource).subscribe(label as String, listState as SubscriptionOptions, StateCallbackLambda(items, 0))
            return EffectDisposer(launcher, 0)
        }
        // p1 must be a Number, so a null or any other type throws here.
        val index = (p1 as Number).toInt()
        val mutableIntState = label as MutableIntState
        val unit = zeroValue

        // Scrolls the list when the tracked count shrinks while items are present and no id is set.
        val shouldLoadMore =
            mutableIntState.intValue > 0 && index < mutableIntState.intValue && (items.value as Collection<*>).isNotEmpty() && owner == null

        if (shouldLoadMore) {
            (scope as CoroutineScope).launch(block = LazyListScrollEffect(listState as LazyListState, items, null))
        }
        // The index is stored on every call, whether or not a scroll launched, so the next call
        // compares against this index.
        mutableIntState.intValue = index
        return Unit
    }
}
