/*
 * A singleton () -> Unit whose invocation does nothing.
 */
package app.chat.ui

internal object UnitProvider : () -> Unit { override fun invoke(): Unit = Unit }
