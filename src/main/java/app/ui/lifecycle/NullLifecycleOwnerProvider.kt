/*
 * Default factory for LocalLifecycleOwner, giving null when nothing is provided.
 */
package app.ui.lifecycle

import androidx.lifecycle.LifecycleOwner

internal object NullLifecycleOwnerProvider : () -> LifecycleOwner? {
    override fun invoke(): LifecycleOwner? = null
}
