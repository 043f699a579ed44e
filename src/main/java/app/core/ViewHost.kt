package app.core

import android.app.Activity
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

/**
 * Called first in dialog and sheet content with the host screen's view: the dialog window takes
 * the host window's light or dark system-bar icons, so the bars do not change look while the
 * dialog is shown. Outside a dialog window, or without an Activity host, nothing is changed.
 */
object ViewHost {

    @Composable
    operator fun invoke(view: View) {
        val dialogView = LocalView.current
        SideEffect {
            val dialogWindow = (dialogView.parent as? DialogWindowProvider)?.window ?: return@SideEffect
            val hostWindow = (view.context as? Activity)?.window ?: return@SideEffect
            val host = WindowCompat.getInsetsController(hostWindow, view)
            val dialog = WindowCompat.getInsetsController(dialogWindow, dialogView)
            dialog.isAppearanceLightStatusBars = host.isAppearanceLightStatusBars
            dialog.isAppearanceLightNavigationBars = host.isAppearanceLightNavigationBars
        }
    }
}
