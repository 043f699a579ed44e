/*
 * Routes one untyped argument to one of five small updates that write into two shared MutableState
 * slots, whose meaning depends on variant. Each branch casts arg and the slot values to the type
 * it expects, so a mismatched argument throws ClassCastException.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.moments.friends.friendDisplayName
import app.moments.friends.parseMention
import chat.components.zoomOf
import com.garvira.zone.app.domain.model.Friend
import java.time.LocalDate

/**
 * Shared callback for several call sites, chosen by [variant]:
 * 0 toggle, 1 zoom layer, 2 emoji insert, 3 mention insert, otherwise date pick.
 */
class SearchFieldCallbacks(
  val variant: Int,
  val `$valueState`: MutableState<Any?>,
  val `$linkedState`: MutableState<Any?>,
) : Function1<Any?, Unit> {
  public override operator fun invoke(arg: Any?) {
    when (variant) {
      0 -> {
        // Only switching on raises the linked flag; switching off leaves it as it was.
        val enabled = arg as Boolean
        `$valueState`.value = enabled
        if (enabled) {
          `$linkedState`.value = true
        }
      }
      1 -> {
        val scope = arg as GraphicsLayerScope
        scope.scaleX = zoomOf(`$valueState`)
        scope.scaleY = (`$valueState`.value as Number).toFloat()
        scope.translationX = (`$linkedState`.value as Offset).x
        scope.translationY = (`$linkedState`.value as Offset).y
      }
      2 -> {
        val emoji = arg as String
        // The result is capped at 200 chars, so 198 chars plus a 3-char insert keeps the first
        // 200.
        `$valueState`.value = ((`$valueState`.value as String) + emoji).take(n = 200)
        `$linkedState`.value = false
      }
      3 -> {
        val friend = arg as Friend
        val text = `$valueState`.value as String
        val mentionName = friendDisplayName(friend)
        val atIndex = text.lastIndexOf('@')
        // Replace the mention being typed, or append a new one.
        val newText = if (atIndex >= 0 && parseMention(text) != null) {
          text.substring(0, atIndex) + "@" + mentionName + " "
        } else {
          text + "@" + mentionName + " "
        }
        `$valueState`.value = newText.take(n = 200)
        `$linkedState`.value = false
      }
      else -> {
        val date = arg as LocalDate
        `$valueState`.value = date
        `$linkedState`.value = date
      }
    }
  }
}
