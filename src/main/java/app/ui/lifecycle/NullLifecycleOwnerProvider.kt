package app.ui.lifecycle

import androidx.lifecycle.nxu_2

/**
 * Always yields null; it is the default factory for the composition local.
 */
internal object NullLifecycleOwnerProvider : () -> nxu_2? {
    override fun invoke(): nxu_2? = null
}
