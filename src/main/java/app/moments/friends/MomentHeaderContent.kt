/*
 * Lays out the moments header in a box as tall as the top bar plus a banner whose height depends
 * on the width. The painter passed as avatarPainter is drawn as the cropped banner across the top.
 * A camera button sits in the top-end corner below the status bar. The display name and the avatar
 * are placed near the banner's bottom edge on the end side. Taps on the name and the avatar both
 * run onMoreClick, while onAvatarClick and onNameClick go to the camera button.
 */
package app.moments.friends

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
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
internal fun BoxWithConstraintsScope.MomentHeaderContent(
    avatarPainter: Painter,
    onAvatarClick: () -> Unit,
    onNameClick: () -> Unit,
    user: User?,
    nameEndPadding: Dp,
    onMoreClick: () -> Unit,
    topPadding: Dp,
    avatarShape: Shape,
    avatarEndPadding: Dp
) {
    // Same factor as HeaderBackgroundImage, so this banner lines up with that one.
    val momentsHeaderHeight = maxWidth * 0.71644443f
    // Both offsets are measured from the box top, so the avatar starts 32.dp and the name 36.dp
    // above the banner's bottom edge; with a 257.9.dp banner that is 225.9.dp and 221.9.dp.
    val avatarTopPadding = momentsHeaderHeight - 32.dp
    val nameTopPadding = momentsHeaderHeight - 36.dp
    // A null user yields an empty name, an empty avatar description and a null avatar URL.
    val headerName = user?.let(::displayName).orEmpty()
    val headerAvatarUrl = user?.avatar
    val avatarContentDescription = user?.let(::displayName).orEmpty()

    // The box is taller than the banner by topBarHeight, so the avatar overlapping the banner's
    // lower edge still lies inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(topBarHeight + momentsHeaderHeight)
    ) {
        Image(
            painter = avatarPainter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(momentsHeaderHeight),
            contentScale = ContentScale.Crop
        )
        // statusBarsPadding keeps the button clear of the system status bar.
        momentCameraButton(
            onAvatarClick,
            onNameClick,
            Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(
                    top = itemSpacing,
                    end = SmallSpacing
                )
                .size(avatarSize),
            { CameraIconComposable() }
        )
        // A fixed 180.dp width, end alignment and a single ellipsized line mean long names are cut
        // off instead of wrapping.
        Text(
            text = headerName,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = nameTopPadding,
                    end = nameEndPadding
                )
                .width(180.dp)
                .clickable(onClick = onMoreClick),
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            lineHeight = 22.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Drawn last, so it sits on top of the banner and the name where they overlap; topPadding
        // sets its size.
        AvatarImage(
            avatarUrl = headerAvatarUrl,
            nickname = avatarContentDescription,
            size = topPadding,
            shape = avatarShape,
            borderColor = Color.White,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = avatarTopPadding,
                    end = avatarEndPadding
                )
                .clickable(onClick = onMoreClick)
        )
    }
}
