/*
 * A shared no-argument callback that does nothing, for use where a () -> Unit is required.
 */
package app.moments.friends

object NoOpCallback : () -> Unit { override fun invoke() {} }
