/*
 * Only renames the graph's onBack callback to LoginHistoryScreen's onBackClick parameter.
 */
package profile

import androidx.compose.runtime.Composable
import app.profile.ui.LoginHistoryScreen

/** Login history route (AppNavGraphContent). */
@Composable
fun loginHistoryScreen(onBack: () -> Unit) {
    LoginHistoryScreen(onBackClick = onBack)
}
