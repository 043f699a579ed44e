/*
 * Static helpers that each run a short fixed sequence of Compose runtime, layout or text calls.
 * They fall into a few groups: combining a hash as (hash + offset) * multiplier; closing composer
 * groups and nodes; building a row or column measure policy or spacing before opening a keyed
 * group; writing inspector values; and string or offset arithmetic. No state is shared between
 * them. The composer helpers rely on call order: each end call closes whatever group or node the
 * caller opened last, and after a start call the caller must close that group.
 */
package androidx.compose.foundation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.text.selection.BaseTextPreparedSelection
import androidx.compose.foundation.text2.input.internal.TextFieldPreparedSelection
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import kotlin.coroutines.CoroutineContext

abstract class nan_2 {
  companion object {
    @JvmStatic
    fun naj(value: Int, offset: Int, multiplier: Int): Int = (value.hashCode() + offset) * multiplier

    @JvmStatic
    fun nal(style: TextStyle, offset: Int, multiplier: Int): Int = (style.hashCode() + offset) * multiplier

    @JvmStatic
    fun nan(dp: Float, offset: Int, multiplier: Int): Int = (Dp(dp).hashCode() + offset) * multiplier

    @JvmStatic
    fun nap(composer: Composer, key: Int): Any? {
      // Ends the current group before opening the keyed one, so the remembered value is read from
      // the new group's slot.
      composer.endReplaceableGroup()
      composer.startReplaceableGroup(key)
      return composer.rememberedValue()
    }

    @JvmStatic
    fun nat(value: Boolean, sequence: ValueElementSequence, name: String, info: InspectorInfo): ValueElementSequence {
      sequence.set(name, value)
      // Returns info.properties, which need not be the same sequence that was just written to.
      return info.properties
    }

    @JvmStatic
    fun nbb(color: Long, builder: StringBuilder, suffix: String) {
      // toULong() keeps the Long's bits unchanged, so the packed color value passes through as is.
      builder.append(Color(color.toULong()).toString())
      builder.append(suffix)
    }

    @JvmStatic
    fun nbp(selection: BaseTextPreparedSelection<*>): Int {
      // The cached x position is cleared before the text length is read.
      selection.state.resetCachedX()
      return selection.text.length
    }

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun nbt(args: Array<Any?>, size: Int, format: String, expression: String): String =
      String.format(format, *args.copyOf(size))

    @JvmStatic
    fun ncb(composer: Composer): Boolean {
      // Closes two nodes and six replaceable groups, innermost first, so the caller must have
      // opened them in the mirror order.
      composer.endReplaceableGroup()
      composer.endNode()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
      composer.endNode()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
      return isTraceInProgress()
    }

    /**
     * With value 2, scale 3, total 10 and divisor 2, the result is (10 - 6) / 2 = 2.
     */
    @JvmStatic
    fun ncd(value: Float, scale: Float, total: Float, divisor: Float): Float = (total - value * scale) / divisor

    @JvmStatic
    fun nct(composer: Composer): Boolean {
      composer.endReplaceableGroup()
      composer.endNode()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
      return isTraceInProgress()
    }

    @JvmStatic
    fun ncv(space: Float, arrangement: Arrangement, composer: Composer, key: Int): Arrangement.HorizontalOrVertical {
      // The spacing is computed before the keyed group opens, so it belongs to the enclosing
      // group.
      val spaced = arrangement.spacedBy(Dp(space))
      composer.startReplaceableGroup(key)
      return spaced
    }

    @JvmStatic
    fun ndh(composer: Composer) {
      composer.endReplaceableGroup()
      composer.endNode()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
    }

    @JvmStatic
    fun ner(prefix: String, first: Int, middle: String, second: Int, suffix: String): String =
      StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()

    // Fails whenever an element is present
    @JvmStatic
    fun nft(element: CoroutineContext.Element?) {
      // A null element returns normally.
      if (element != null) {
        throw ClassCastException()
      }
    }

    @JvmStatic
    fun ngy(
      companion: Alignment.Companion,
      horizontal: Arrangement.Horizontal,
      composer: Composer,
      changed: Int,
      key: Int
    ): MeasurePolicy {
      // The policy is created in the caller's group, and only then is the keyed group opened for
      // the content that follows.
      val policy = rowMeasurePolicy(horizontal, companion.Top, composer, changed)
      composer.startReplaceableGroup(key)
      return policy
    }

    @JvmStatic
    fun nhb(text: String, offset: Int, multiplier: Int): Int = (text.hashCode() + offset) * multiplier

    @JvmStatic
    fun nie(dp: Float, sequence: ValueElementSequence, name: String, info: InspectorInfo): ValueElementSequence {
      sequence.set(name, Dp(dp))
      return info.properties
    }

    @JvmStatic
    fun nij(selection: TextFieldPreparedSelection, other: TextFieldPreparedSelection): Int {
      selection.textPreparedSelectionState.resetCachedX()
      // Clears the cache on selection but reads the length of other.
      return other.text.length
    }

    @JvmStatic
    fun njf(
      arrangement: Arrangement,
      horizontal: Alignment.Horizontal,
      composer: Composer,
      changed: Int,
      key: Int
    ): MeasurePolicy {
      // The arrangement is fixed to Top, and the policy is built before the keyed group opens.
      val policy = columnMeasurePolicy(arrangement.Top, horizontal, composer, changed)
      composer.startReplaceableGroup(key)
      return policy
    }

    @JvmStatic
    fun nmj(
      arrangement: Arrangement,
      vertical: Alignment.Vertical,
      composer: Composer,
      changed: Int,
      key: Int
    ): MeasurePolicy {
      val policy = rowMeasurePolicy(arrangement.Start, vertical, composer, changed)
      composer.startReplaceableGroup(key)
      return policy
    }

    @JvmStatic
    fun nmy(prefix: String, first: Int, middle: String, second: Int): String =
      StringBuilder(prefix).append(first).append(middle).append(second).toString()

    @JvmStatic
    fun noj(changed: Int, content: (Composer, Int) -> Unit, composer: Composer) {
      // The content runs first; the same closing sequence as ndh follows.
      content.invoke(composer, changed)
      composer.endReplaceableGroup()
      composer.endNode()
      composer.endReplaceableGroup()
      composer.endReplaceableGroup()
    }

    /**
     * Integer division truncates toward zero: size 100, height 41, divisor 2 gives 29, and a
     * placeable taller than size gives a negative offset such as -2 for 10, 15, 2.
     */
    @JvmStatic
    fun npp(placeable: Placeable, size: Int, divisor: Int): Int = (size - placeable.height) / divisor

    @JvmStatic
    fun nwk(placeable: Placeable, size: Int, divisor: Int): Int = (size - placeable.width) / divisor

    @JvmStatic
    fun nww(prefix: String, first: Int, middle: String, second: Int, suffix: String): StringBuilder =
      StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)

    @JvmStatic
    fun nwy(color: Long, offset: Int, multiplier: Int): Int = (Color(color.toULong()).hashCode() + offset) * multiplier

    @JvmStatic
    fun nxv(dp: Float, builder: StringBuilder, suffix: String) {
      builder.append(Dp(dp).toString())
      builder.append(suffix)
    }

    @JvmStatic
    fun nye(builder: StringBuilder, text: String, character: Char): String {
      // The builder keeps the appended text after the string is returned.
      builder.append(text)
      builder.append(character)
      return builder.toString()
    }

    @JvmStatic
    fun nzk(
      companion: Alignment.Companion,
      vertical: Arrangement.Vertical,
      composer: Composer,
      changed: Int,
      key: Int
    ): MeasurePolicy {
      // The horizontal alignment is fixed to Start, and the keyed group opens after the policy
      // exists.
      val policy = columnMeasurePolicy(vertical, companion.Start, composer, changed)
      composer.startReplaceableGroup(key)
      return policy
    }
  }
}
