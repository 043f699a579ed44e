/*
 * Registers version codes with the shared AuthUiState instance the first time the object is used,
 * and answers whether the device runs Tiramisu or a preview build leading to it.
 */
package app.compat

import android.os.Build
import java.util.Locale

/**
 * Version compatibility layer for [Build.VERSION_CODES].
 */
object BuildCompat {
    init {
        // Each version is only registered on R and later.
        AuthUiState.instance.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                register(Build.VERSION_CODES.R)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                register(Build.VERSION_CODES.S)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                register(Build.VERSION_CODES.TIRAMISU)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                register(1000000)
            }
        }
    }

    fun isAtLeastT(): Boolean {
        // True on a released Tiramisu or later; on an S_V2+ build whose codename is not REL, the
        // codenames are compared in upper case, so TIRAMISU passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && "REL" != Build.VERSION.CODENAME &&
                        Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "Tiramisu".uppercase(Locale.ROOT))
    }
}
