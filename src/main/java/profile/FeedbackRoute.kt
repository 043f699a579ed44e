/*
 * Only renames the graph's onBack callback to FeedbackScreen's onBackClick parameter.
 */
package profile

import androidx.compose.runtime.Composable
import app.profile.ui.FeedbackScreen

/** Feedback route (AppNavGraphContent). */
@Composable
fun feedbackScreen(onBack: () -> Unit) {
    FeedbackScreen(onBackClick = onBack)
}
