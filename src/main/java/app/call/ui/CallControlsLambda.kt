/*
 * Wraps a CallActionRef in a permission check. Each kind maps to a fixed CallActionRef kind: 0
 * maps to 3 (mute), 1 to 4 (camera switch), 2 to 5 (accept), 3 to 6 (mute), and any other kind to
 * 7 (accept). The action is then handed to runWithPermission along with the gate, context and
 * state.
 */
package app.call.ui

import android.content.Context
import androidx.compose.runtime.State
import app.notification.permission.PermissionGate
import permission.result.PermissionsHolder
import com.garvira.zone.app.presentation.call.CallViewModel

/**
 * Call control click handler: runs the selected call action after the permission check.
 */
internal class CallControlsLambda(
    private val viewModel: CallViewModel,
    permissions: PermissionsHolder,
    private val context: Context,
    private val state: State<*>,
    private val kind: Int,
) : () -> Unit {

    /**
     * The holder is stored typed as PermissionGate, which compiles only because PermissionsHolder
     * is assignable to it.
     */
    private val permissionGate: PermissionGate = permissions

    override fun invoke() {
        // A new CallActionRef is built on every click, and the branches differ only in the mapped
        // kind.
        when (kind) {
            0 -> runWithPermission(permissionGate, context, state, CallActionRef(viewModel, 3))
            1 -> runWithPermission(permissionGate, context, state, CallActionRef(viewModel, 4))
            2 -> runWithPermission(permissionGate, context, state, CallActionRef(viewModel, 5))
            3 -> runWithPermission(permissionGate, context, state, CallActionRef(viewModel, 6))
            else -> runWithPermission(permissionGate, context, state, CallActionRef(viewModel, 7))
        }
    }
}
