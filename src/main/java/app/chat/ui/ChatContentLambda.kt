/*
 * Shows one of seven input composables, picked by an integer kind, passing along the same label,
 * callback and modifier. An instance can be handed anywhere a no-argument composable lambda is
 * expected.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.group.ui.GroupMemberSearchField
import app.group.ui.InviteSearchField
import app.moments.DateSeparator
import app.moments.MailboxInputBox
import app.moments.friends.PublishMomentInput
import app.profile.ui.feedbackInput

// Re-renders one of several text-input composables, chosen by kind.
class ChatContentLambda(
  private val label: String,
  private val onAction: (String) -> Unit,
  private val modifier: Modifier,
  private val kind: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Kinds 0 through 5 each select their own composable. Any other value, negative or above 5
    // (for example 7), falls through to feedbackInput.
    when (kind) {
      0 -> ChatFooter(label, onAction, modifier)
      1 -> GroupMemberSearchField(label, onAction, modifier)
      2 -> InviteSearchField(label, onAction, modifier)
      3 -> MailboxInputBox(label, onAction, modifier)
      4 -> DateSeparator(label, onAction, modifier)
      5 -> PublishMomentInput(label, onAction, modifier)
      else -> feedbackInput(label, onAction, modifier)
    }
  }
}
