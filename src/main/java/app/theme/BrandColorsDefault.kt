package app.theme

/**
 * Lets defaultBrandColors be passed wherever a () -> AppBrandColors is expected.
 */
object BrandColorsDefault : () -> AppBrandColors {
    override fun invoke(): AppBrandColors = defaultBrandColors
}
