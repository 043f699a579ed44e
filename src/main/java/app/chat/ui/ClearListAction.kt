package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Empties the list and raises the flag; every [variant] does the same. */
class ClearListAction(
  val `$itemsState`: SnapshotStateList<FriendListItem>,
  val `$refreshKey`: MutableState<Boolean>,
  val variant: Int,
) : Function0<Unit> {
  public override operator fun invoke() {
    // The list is emptied before the flag is set. Anything reacting to the flag then finds the
    // list already empty.
    `$itemsState`.clear()
    // Nothing in this class sets the flag back to false.
    `$refreshKey`.value = true
  }
}
