package app.theme

/**
 * Lets AppColors.brandColors be passed wherever a () -> AppBrandColors is expected.
 */
object BrandColorsDefault : () -> AppBrandColors {
    override fun invoke(): AppBrandColors = AppColors.brandColors
}
