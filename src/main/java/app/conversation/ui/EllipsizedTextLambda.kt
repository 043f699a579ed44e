/*
 * Renders text in the theme's small body style on a single line, ending overflow with an ellipsis.
 */
package app.conversation.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@Composable fun EllipsizedTextLambda(text: String) { Text(text, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis) }
