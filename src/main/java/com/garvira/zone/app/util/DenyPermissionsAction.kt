/*
 * Callable action that reports the given permissions to the picture-selector listener as not
 * granted.
 */
package com.garvira.zone.app.util

import com.luck.picture.lib.interfaces.OnRequestPermissionListener

private class DenyPermissionsAction(
    private val listener: OnRequestPermissionListener,
    private val permissions: Array<String>
) : () -> Unit {
    override operator fun invoke() {
        listener.onCall(permissions, false)
    }
}
