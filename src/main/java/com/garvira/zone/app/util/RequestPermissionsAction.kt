/*
 * Callable action that asks PermissionChecker to request requestedPermissions from the fragment
 * and reports the outcome for permissions to the listener; granting reports true.
 */
package com.garvira.zone.app.util

import android.content.Context
import androidx.fragment.app.Fragment
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.permissions.PermissionResultCallback

private class RequestPermissionsAction(
    private val fragment: Fragment,
    private val requestedPermissions: Array<String>,
    private val listener: OnRequestPermissionListener,
    private val permissions: Array<String>,
    private val context: Context
) : () -> Unit {
    override operator fun invoke() {
        PermissionChecker.getInstance().requestPermissions(
            fragment, requestedPermissions,
            object : PermissionResultCallback {
                override fun onGranted() {
                    listener.onCall(permissions, true)
                }

                // A denial is re-checked with PictureSelectorHelper.hasRequestedPermissions, so
                // the listener gets that result instead of a fixed false.
                override fun onDenied() {
                    listener.onCall(
                        permissions,
                        PictureSelectorHelper.hasRequestedPermissions(
                            context,
                            requestedPermissions,
                            true
                        )
                    )
                }
            }
        )
    }
}
