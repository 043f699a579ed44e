/*
 * Click callback that passes the item at a fixed index to a handler.
 */
package app.moments.friends

/**
 * 点击列表项时把 `items[index]` 交给 [onItemClick]；两种 kind 的处理相同。
 */
class ListItemInvoker<T>(
    private val index: Int,
    val kind: Int,
    private val items: List<T>,
    private val onItemClick: Function1<T, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        // index must lie within items, or this lookup throws.
        onItemClick(items[index])
    }
}
