/*
 * Static UI and collection helpers: single and last element extraction, null and phone-number
 * checks, an Activity lookup through context wrappers, a Compose effect keyed on the context, link
 * opening with toast feedback, and range removal from a mutable list. The methods share no state
 * and do not call each other.
 */
package app.guard

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.navigation.ContextDisposer
import com.google.common.base.Predicate
import com.jiexinmishi.securechat.R
import java.util.NoSuchElementException

abstract class UiUtils {
    companion object {
        /**
         * An empty iterable throws NoSuchElementException from next(). For more than one element,
         * the message shows at most five. For example, 1..6 gives "expected one element but was:
         * <1, 2, 3, 4, 5, ...>".
         */
        fun onlyElement(iterable: Iterable<*>): Any? {
            val iterator = iterable.iterator()
            val first = iterator.next()
            if (!iterator.hasNext()) return first
            throw IllegalArgumentException(
                buildString {
                    append("expected one element but was: <")
                    append(first)
                    var i = 0
                    while (i < 4 && iterator.hasNext()) {
                        append(", ").append(iterator.next())
                        i++
                    }
                    if (iterator.hasNext()) append(", ...")
                    append('>')
                }
            )
        }

        /**
         * Lists are read by index; other iterables are walked to the end, and an empty one throws
         * from next().
         */
        fun lastElement(iterable: Iterable<*>): Any? {
            if (iterable is List<*>) {
                if (iterable.isEmpty()) throw NoSuchElementException()
                return iterable[iterable.size - 1]
            }
            val it = iterable.iterator()
            var last = it.next()
            while (it.hasNext()) last = it.next()
            return last
        }

        /**
         * Checks only indices below arrayLen, so later nulls go unnoticed.
         */
        fun verifyElementNotNull(arrayLen: Int, array: Array<Any?>) {
            for (i in 0 until arrayLen) {
                if (array[i] == null) {
                    throw java.lang.NullPointerException("at index $i".toString())
                }
            }
        }

        /**
         * Char.isDigit also accepts non-ASCII Unicode digits.
         */
        fun isValidPhoneNumber(phone: String): Boolean {
            if (phone.length != 11) return false
            for (i in 0 until phone.length) {
                if (!phone[i].isDigit()) return false
            }
            return true
        }

        @Composable
        fun KeepKeyboardFromLiftingBottomContent() {
            val context = LocalContext.current
            // remember keeps one ContextDisposer per context, and DisposableEffect restarts it
            // whenever the context changes.
            val effect = remember(context) { ContextDisposer(context, 1) }
            DisposableEffect(context, effect)
        }

        /**
         * Activity is itself a ContextWrapper, so the check runs inside the loop before unwrapping
         * via baseContext; returns null if the chain holds no Activity.
         */
        fun findAffectionDiary(context: Context): Activity? {
            var ctx: Context = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) return ctx
                ctx = ctx.baseContext
            }
            return ctx as? Activity
        }

        fun openUrl(context: Context, url: String) {
            if (url.isBlank()) {
                Toast.makeText(context, context.getString(R.string.toast_link_not_configured), Toast.LENGTH_SHORT).show()
                return
            }
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (_: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.toast_no_browser_app), Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
                Toast.makeText(context, context.getString(R.string.toast_open_link_failed), Toast.LENGTH_SHORT).show()
            }
        }

        /** Removes matching elements after [to], then every element from [from] up to but not including [to]. */
        fun <T> removeAllMatchingElementsFrom(
            list: MutableList<T>,
            predicate: Predicate<T>,
            from: Int,
            to: Int
        ) {
            // Both loops run downward so each removal leaves unvisited indices valid, and the tail
            // is handled first so the range removal cannot shift it. For example, [a,b,c,d,e,f]
            // with from=1, to=3 and a predicate matching e gives [a,d,f]; the element at to is
            // kept.
            for (i in list.size - 1 downTo to + 1) {
                if (predicate.apply(list[i])) list.removeAt(i)
            }
            for (i in to - 1 downTo from) list.removeAt(i)
        }
    }
}
