/*
 * Converts a percentage to a scale factor, so 150 yields 1.5f.
 */
package app.chat.ui

class ScaleFactorSupplier(
    val percent: Int
) : () -> Float {
    override fun invoke(): Float = percent / 100.0f
}
