/*
 * Draws a profile header inside a BoxWithConstraints: a full-width, cropped banner whose height
 * scales with the available width, with the user's display name and avatar pinned to the top end
 * near the banner's lower edge. The outer box is topBarHeight taller than the banner, leaving
 * space below it that the avatar can extend into. Both name and avatar take their vertical
 * position from the same bannerHeight, so they stay aligned as the width changes.
 */
package app.moments.friends

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.moments.MomentsComponents.displayName
import com.garvira.zone.app.domain.model.User

@Composable
fun BoxWithConstraintsScope.Content(
    painter: Painter,
    user: User?,
    nameEndPadding: Dp,
    avatarSize: Dp,
    shape: RoundedCornerShape,
    avatarEndPadding: Dp
) {
    // The banner keeps a fixed ratio to the width; for example, a 360dp-wide box gives about
    // 257.9dp.
    val bannerHeight = maxWidth * 0.71644443f

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(topBarHeight + bannerHeight)
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(bannerHeight)
        )
        val headerUser = user
        // A null user gives an empty name, and the Text is still composed, so the layout keeps the
        // same shape.
        val nickname = headerUser?.let { displayName(it) } ?: ""
        // Clamped to one ellipsized line within 180dp and end-aligned, with its top 36dp above the
        // banner's bottom edge.
        Text(
            text = nickname,
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            lineHeight = 22.sp,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    end = nameEndPadding,
                    top = bannerHeight - 36.dp
                )
                .width(180.dp)
        )
        // The avatar top sits 32dp above the banner bottom, so any avatar taller than 32dp reaches
        // past the banner into the extra space below.
        AvatarImage(
            avatarUrl = headerUser?.avatar,
            nickname = headerUser?.let { displayName(it) } ?: "",
            size = avatarSize,
            shape = shape,
            borderColor = Color.White,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    end = avatarEndPadding,
                    top = bannerHeight - 32.dp
                )
        )
    }
}
