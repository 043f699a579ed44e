package app.profile.ui

import android.content.Context

/**
 * Click action that passes the captured context and text to [openLink];
 * every mode does the same.
 */
class ContextActionLambda(
    private val context: Context,
    private val message: String,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Every mode value, including unexpected ones, reaches openLink with the same arguments.
        when (mode) {
            0 -> openLink(context, message)
            else -> openLink(context, message)
        }
    }
}
