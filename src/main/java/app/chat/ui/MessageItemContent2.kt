/*
 * Holds every argument of one MessageItem call, together with the Compose change and default
 * bitmasks that went with it, and replays that exact call when the runtime asks to recompose the
 * item's scope. All fields are read-only, so each replay sees the values captured at construction,
 * and new values arrive only through a new instance. Because it is a Function2 of Composer and
 * Int, the runtime can store and invoke it without knowing MessageItem's parameters.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.SenderInfo

/** Restart lambda of [MessageItem]; [variant] selects the call site and every variant renders the same item. */
class MessageItemContent2(
  val `$message`: Message,
  val `$showSender`: Boolean,
  val `$searchTerms`: List<String>,
  val `$onLongPress`: (Message) -> Unit,
  val `$onReact`: (Message, String) -> Unit,
  val `$onAction`: (Message, String) -> Unit,
  val `$onRetry`: (Message) -> Unit,
  val `$onImageClick`: (String) -> Unit,
  val `$onLinkClick`: (String) -> Unit,
  val `$onReplyTo`: (Message) -> Unit,
  val `$onMention`: (Message) -> Unit,
  val `$onCopy`: (Message) -> Unit,
  val `$onSelect`: (Message) -> Unit,
  val `$isSelected`: Boolean,
  val `$currentUserId`: Long,
  val `$highlightedMessageId`: Long?,
  val `$currentTime`: Long,
  val `$onAvatarClick`: (Message) -> Unit,
  val `$myRole`: GroupRole?,
  val `$senderRole`: GroupRole?,
  val `$isMyMessage`: Boolean,
  val `$selfAvatarUrl`: String?,
  val `$senderAvatarUrl`: String?,
  val `$senderInfo`: SenderInfo?,
  val `$onImagePreview`: (String) -> Unit,
  val `$highlightIndex`: Int?,
  val `$isPinned`: Boolean,
  val `$isGroupChat`: Boolean,
  val `$onVideoPlay`: (String) -> Unit,
  val `$isMultiSelect`: Boolean,
  val `$showReadStatus`: Boolean,
  val `$onOpenThread`: (Message) -> Unit,
  val `$onSwipe`: (Message?) -> Unit,
  val `$$changed`: Int,
  val `$$changed1`: Int,
  val `$$changed2`: Int,
  val `$$changed3`: Int,
  val `$$default`: Int,
  val `$$default1`: Int,
  val variant: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * The composer supplied by the runtime is forwarded as MessageItem's composer, so the replay
   * writes into the same composition as the original call.
   */
  public override operator fun invoke(composer: Composer, changed: Int) {
    // The first changed mask is ORed with 1 to set its lowest bit, Compose's force flag, so
    // MessageItem recomposes instead of skipping. Each of the four changed masks passes through
    // updateChangedFlags. The two default masks pass unchanged, so parameters omitted at the
    // original call still take their defaults.
    MessageItem(
      `$message`,
      `$showSender`,
      `$searchTerms`,
      `$onLongPress`,
      `$onReact`,
      `$onAction`,
      `$onRetry`,
      `$onImageClick`,
      `$onLinkClick`,
      `$onReplyTo`,
      `$onMention`,
      `$onCopy`,
      `$onSelect`,
      `$isSelected`,
      `$currentUserId`,
      `$highlightedMessageId`,
      `$currentTime`,
      `$onAvatarClick`,
      `$myRole`,
      `$senderRole`,
      `$isMyMessage`,
      `$selfAvatarUrl`,
      `$senderAvatarUrl`,
      `$senderInfo`,
      `$onImagePreview`,
      `$highlightIndex`,
      `$isPinned`,
      `$isGroupChat`,
      `$onVideoPlay`,
      `$isMultiSelect`,
      `$showReadStatus`,
      `$onOpenThread`,
      `$onSwipe`,
      composer,
      RecomposeScopeImplKt.updateChangedFlags(flags = `$$changed` or 1),
      RecomposeScopeImplKt.updateChangedFlags(flags = `$$changed1`),
      RecomposeScopeImplKt.updateChangedFlags(flags = `$$changed2`),
      RecomposeScopeImplKt.updateChangedFlags(flags = `$$changed3`),
      `$$default`,
      `$$default1`,
    )
  }
}
