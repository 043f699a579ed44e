/*
 * Shows a fixed nickname-restriction message and suspends until the snackbar is dismissed.
 */
package app.group.ui

import androidx.compose.material3.SnackbarHostState

class ShowRestrictedSnackbar(private val snackbarState: SnackbarHostState) {
    suspend operator fun invoke() {
        snackbarState.showSnackbar("当前群不允许成员修改群昵称")
    }
}
