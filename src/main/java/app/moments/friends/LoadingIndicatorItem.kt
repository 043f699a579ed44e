/*
 * A lazy-list item that centers a circular progress spinner in a full-width box 180 dp tall. The
 * spinner uses the brand primary color, resolved through the context held by AppContextHolder.
 */
package app.moments.friends

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppBrandColors
import app.theme.AppColors
import app.core.AppContextHolder
import com.jiexinmishi.securechat.R
import androidx.core.content.ContextCompat

internal object LoadingIndicatorItem {
    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            contentAlignment = Alignment.Center
        ) {
            // The spinner color comes from the brand color resources when an application context
            // is available. Otherwise it falls back to AppColors.brandColors.
            CircularProgressIndicator(
                color = (
                    // Without an application context the default brand colors are used
                    AppContextHolder.appContext?.let { context ->
                        AppColors.brandColors
                        // The three resource colors are read again on every recomposition, and the
                        // spinner uses only primaryColor from the result.
                        AppBrandColors(
                            primaryColor = Color(ContextCompat.getColor(context, R.color.brand_primary)),
                            primaryContainerColor = Color(ContextCompat.getColor(context, R.color.brand_primary_container)),
                            chatBubbleOwnColor = Color(ContextCompat.getColor(context, R.color.brand_chat_bubble_own))
                        )
                    } ?: AppColors.brandColors
                    )
                    .primaryColor
            )
        }
    }
}
