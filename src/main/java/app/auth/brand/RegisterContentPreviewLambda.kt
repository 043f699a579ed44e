/*
 * Singleton composable lambda that renders CountryCodePrefix with no arguments.
 */
package app.auth.brand

import androidx.compose.runtime.Composable

object RegisterContentPreviewLambda : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        CountryCodePrefix()
    }
}
