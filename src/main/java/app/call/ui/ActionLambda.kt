/*
 * Wraps a permission request as a no-argument function: invoking it casts the captured target to
 * PermissionsHolder and calls request().
 */
package app.call.ui

import permission.result.PermissionState
import permission.result.PermissionsHolder

class ActionLambda(val target: PermissionState?, val kind: Int) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> (target as PermissionsHolder).request()
            else -> (target as PermissionsHolder).request()
        }
    }
}
