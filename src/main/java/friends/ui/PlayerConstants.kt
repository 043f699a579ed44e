/*
 * Binds the arguments of one ButtonWithCount call so that it can later be invoked as a composable.
 */
package friends.ui

private class PlayerConstants(
    private val index: Int,
    private val title: String,
    private val count: Int,
    private val selected: Boolean,
    private val onClick: () -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() { ButtonWithCount(index, title, count, selected, onClick) }
}
