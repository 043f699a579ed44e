/*
 * Draws small reusable Compose pieces, with the integer `variant` choosing what each call draws.
 * In a `RowScope`, `invoke` shows a single `Text` label. Most label colours come from brand
 * colours that are read from colour resources when an app context is available, and from
 * `AppColors.brandColors` when it is not. In a `LazyItemScope`, `renderItem` picks one of two
 * list-item composables. The companion holds one shared instance for each variant from 0 to 8, so
 * callers pass these objects around instead of building new ones.
 */
package app.moments.friends

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.core.AppContextHolder
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R
import androidx.core.content.ContextCompat

/**
 * `variant` is the only state, and both `invoke` and `renderItem` branch on it; a value that
 * neither `when` lists falls through to its `else` branch.
 */
internal class ComposableSingletonLambda(private val variant: Int) {
    @Composable
    @Suppress("NAME_SHADOWING")
    operator fun RowScope.invoke() {
        // Variants 0, 1, 5 and 6 draw the same label in the brand primary colour. Variant 2 uses a
        // fixed colour and variant 3 uses `mutedTextColor`. Every other value, including 4, 7 and
        // 8, reaches `else`, which shows a different label.
        when (variant) {
            0 -> {
                // `appContext` may be null. In that case the shared `AppColors.brandColors` is
                // used; otherwise a new `AppBrandColors` is built from resources on every
                // composition.
                val context = AppContextHolder.appContext
                val brandColors = if (context == null) {
                    AppColors.brandColors
                } else {
                    // Arguments are passed in the order primary, primary container, own chat
                    // bubble. Only `primaryColor` is read below, so the other two resource lookups
                    // do not change what is drawn.
                    AppBrandColors(
                        Color(ContextCompat.getColor(context, R.color.brand_primary)),
                        Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                    )
                }
                Text(
                    text = "\u5173\u95ed",
                    color = brandColors.primaryColor
                )
            }
            1 -> {
                // Same colour resolution as variant 0, so a change to one branch has to be
                // repeated in the other three copies.
                val context = AppContextHolder.appContext
                val brandColors2 = if (context == null) {
                    AppColors.brandColors
                } else {
                    AppBrandColors(
                        Color(ContextCompat.getColor(context, R.color.brand_primary)),
                        Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                    )
                }
                Text(
                    text = "\u5173\u95ed",
                    color = brandColors2.primaryColor
                )
            }
            // This fixed ARGB colour ignores both the context and the brand colours, so this label
            // looks the same whether or not a context exists.
            2 -> Text(
                text = "\u5220\u9664",
                color = Color(0xFFFF3B30)
            )
            // This is the only label coloured by `mutedTextColor` rather than by brand colours,
            // and it never reads the app context.
            3 -> Text(text = "\u53d6\u6d88", color = mutedTextColor)
            5 -> {
                val context = AppContextHolder.appContext
                val brandColors3 = if (context == null) {
                    AppColors.brandColors
                } else {
                    AppBrandColors(
                        Color(ContextCompat.getColor(context, R.color.brand_primary)),
                        Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                    )
                }
                Text(
                    text = "\u5173\u95ed",
                    color = brandColors3.primaryColor
                )
            }
            6 -> {
                val context = AppContextHolder.appContext
                val brandColors4 = if (context == null) {
                    AppColors.brandColors
                } else {
                    AppBrandColors(
                        Color(ContextCompat.getColor(context, R.color.brand_primary)),
                        Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                    )
                }
                Text(
                    text = "\u5173\u95ed",
                    color = brandColors4.primaryColor
                )
            }
            else -> {
                // Reached by variant 7 and also by 4 and 8, which have no branch of their own
                // here.
                val context = AppContextHolder.appContext
                val brandColors5 = if (context == null) {
                    AppColors.brandColors
                } else {
                    AppBrandColors(
                        Color(ContextCompat.getColor(context, R.color.brand_primary)),
                        Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                        Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                    )
                }
                Text(
                    text = "\u91cd\u65b0\u52a0\u8f7d",
                    color = brandColors5.primaryColor
                )
            }
        }
    }

    @Composable
    @Suppress("NAME_SHADOWING")
    fun LazyItemScope.renderItem() {
        when (variant) {
            4 -> MyMomentsEmpty()
            else -> emptyMomentContent()
        }
    }

    /**
     * Each instance is created once when the companion is first accessed and is shared afterwards;
     * the name only labels the variant number passed in.
     */
    companion object {
        val CLOSE_BUTTON_1 = ComposableSingletonLambda(0)
        val CLOSE_BUTTON_2 = ComposableSingletonLambda(1)
        val DELETE_BUTTON = ComposableSingletonLambda(2)
        val CANCEL_BUTTON = ComposableSingletonLambda(3)
        /**
         * Variant 4 is the only value that reaches `MyMomentsEmpty` in `renderItem`.
         */
        val LAZY_ITEM_HEADER = ComposableSingletonLambda(4)
        val CLOSE_BUTTON_3 = ComposableSingletonLambda(5)
        val CLOSE_BUTTON_4 = ComposableSingletonLambda(6)
        val RELOAD_BUTTON = ComposableSingletonLambda(7)
        /**
         * Variant 8 matches no explicit case in either `when`: `invoke` shows the `else` label and
         * `renderItem` shows `emptyMomentContent`.
         */
        val LAZY_ITEM_FOOTER = ComposableSingletonLambda(8)
    }
}
