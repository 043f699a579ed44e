package app.navigation

import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference
import java.util.UUID

// Keeps a stable key per back stack entry; its saved state is removed from the holder when cleared.
class SaveableStateHolderViewModel(
     handle: SavedStateHandle
) : ViewModel() {
    val backStackEntryKey: UUID
    lateinit var saveableStateHolderRef: WeakReference<SaveableStateHolder>

    init {
        // The key is stored in the handle on first creation and reused afterwards, so the same
        // entry keeps the same key.
        backStackEntryKey = handle["SaveableStateHolder_BackStackEntryKey"] ?: UUID.randomUUID().also {
            handle["SaveableStateHolder_BackStackEntryKey"] = it
        }
    }

    override fun onCleared() {
        // saveableStateHolderRef must be set before clearing, or this throws. If the holder has
        // already been collected, no state is removed.
        saveableStateHolderRef.get()?.removeState(backStackEntryKey)
        saveableStateHolderRef.clear()
    }
}
