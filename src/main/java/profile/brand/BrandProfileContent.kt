/*
 * Builds a profile screen in Jetpack Compose: a white header with the avatar, display name,
 * enterprise line and username line, then grouped menu rows on a grey background.
 * brandProfileContent is the entry point. It gets a ProfileViewModel through Hilt, collects its
 * state, and passes the tenant code with the caller's User into profileHeader, which draws
 * profileAvatar. Menu rows come from profileMenuItem, separated by profileSectionGap strips. Each
 * tap is passed to a caller-supplied lambda, so navigation happens outside these functions, and
 * the file-level colours and text size are shared by all of them.
 */
package profile.brand

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.profile.ProfileViewModel
import com.garvira.zone.app.util.OSSImageUtils
import app.core.ParcelUtils


/**
 * Shared styling values: the grey also fills the page and the gaps between menu groups, so the
 * white header and rows stand out as separate blocks.
 */
val backgroundColor = Color(0xFFF7F7F7)
val secondaryTextColor = Color(0xFF8E8E8E)
val primaryTextColor = Color(0xFF333333)
val iconColor = Color(0xFFC1C1C1)
val defaultTextSize = 17.sp

@Composable
fun profileHeader(
    user: User?,
    tenantCode: String?,
    onNavigateToProfile: () -> Unit,
    onNavigateToQrCode: () -> Unit,
) {
    // The header starts below the status bar plus 50dp. With a 24dp status bar, headerTop is 74dp.
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val headerTop = statusBarTop + 50.dp

    // Fallback chain that skips blank values: a nickname of "  " with username "alice" shows
    // "alice". When both are null or blank, the fixed label is shown.
    val nickname = user?.nickname?.takeIf { it.isNotBlank() }
        ?: user?.username?.takeIf { it.isNotBlank() }
        ?: "未登录"
    val username = user?.username.orEmpty()
    // Both a null and a blank tenant code show "system". The ifBlank call covers blank text and
    // the elvis covers null.
    val enterpriseName = tenantCode?.ifBlank { "system" } ?: "system"

    // Total height is headerTop + 96 + 30, and the padding removes headerTop and 30, which leaves
    // exactly the 96dp the inner Row asks for. With headerTop at 74dp, the header is 200dp tall.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(headerTop + 96.dp + 30.dp)
            .background(Color.White)
            .padding(top = headerTop, bottom = 30.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // The whole row opens the profile. The QR image below has its own clickable, so taps on it
        // go to onNavigateToQrCode rather than this handler.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .padding(start = 15.dp, end = 14.dp)
                .clickable(onClick = onNavigateToProfile),
            verticalAlignment = Alignment.CenterVertically
        ) {
            profileAvatar(user)
            Spacer(Modifier.width(14.dp))
            // Weight 1f makes the text column take all width left after the avatar and the
            // trailing icons, so long text ellipsizes instead of pushing the icons off screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = nickname,
                    color = primaryTextColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 28.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "企业名称:$enterpriseName",
                    color = secondaryTextColor,
                    fontSize = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A blank or missing username shows "--" in place of an empty value.
                Text(
                    text = if (username.isNotBlank()) "用户名:$username" else "用户名:--",
                    color = secondaryTextColor,
                    fontSize = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_profile_qr),
                contentDescription = "二维码",
                modifier = Modifier
                    .size(24.dp)
                    .clickable(onClick = onNavigateToQrCode)
            )
            Spacer(Modifier.width(15.dp))
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = iconColor
            )
        }
    }
}

@Composable
fun profileAvatar(user: User?) {
    // The same painter serves as the image with no avatar, as the loading placeholder and as the
    // error image, so a failed load looks the same as having no avatar.
    val placeholder = painterResource(R.drawable.ic_default_avatar)
    val avatarPath = user?.avatar
    val avatarShape = ParcelUtils.brandAvatarShape()
    // Clip and border use the same shape, so the 2dp white outline follows the clipped edge. The
    // size is 72 by 70 dp, not square.
    val avatarModifier = Modifier
        .size(72.dp, 70.dp)
        .clip(avatarShape)
        .border(2.dp, Color.White, avatarShape)

    // isNullOrBlank sends both a null user and an empty avatar path to the static placeholder
    // branch, with no network request.
    if (!avatarPath.isNullOrBlank()) {
        val context = LocalContext.current
        // Prefer the locally cached avatar file, otherwise load the remote thumbnail
        val url = AvatarFileCache.getLocalFile(avatarPath) ?: OSSImageUtils.getAvatarUrl(avatarPath, true)
        // ContentScale.Crop fills the fixed 72x70 box and trims overflow rather than letterboxing.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(url)
                .crossfade(true)
                .build(),
            contentDescription = "头像",
            modifier = avatarModifier,
            placeholder = placeholder,
            error = placeholder,
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = placeholder,
            contentDescription = "头像",
            modifier = avatarModifier,
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun profileSectionGap() {
    // A 10dp full-width strip in the page colour that visually splits menu groups.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(10.dp)
            .background(backgroundColor)
    )
}

@Composable
fun brandProfileContent(
    user: User?,
    onNavigateToSettings: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToQrCode: () -> Unit,
    onNavigateToExtra: () -> Unit = onNavigateToQrCode,
    onNavigateToFavorites: () -> Unit,
    onNavigateToExtra2: () -> Unit = {},
    onNavigateToFeedback: () -> Unit,
    onNavigateToAbout: () -> Unit
) {
    // The ViewModel comes from Hilt and is scoped by the hosting navigation entry or activity.
    // Collecting its state recomposes this screen whenever the state changes, but only tenantCode
    // is read here.
    val profileViewModel: ProfileViewModel = hiltViewModel()
    val state by profileViewModel.state.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top
    ) {
        // The User comes from the caller while the tenant code comes from the ViewModel, so the
        // two can update on separate recompositions.
        profileHeader(user, state.tenantCode, onNavigateToProfile, onNavigateToQrCode)
        profileSectionGap()
        // Three groups separated by gaps: favourites alone, then feedback and about together, then
        // settings.
        profileMenuItem(R.drawable.ic_profile_favorite, "我的收藏", onNavigateToFavorites)
        profileSectionGap()
        profileMenuItem(R.drawable.ic_profile_feedback, "意见反馈", onNavigateToFeedback)
        profileMenuItem(R.drawable.ic_profile_about, "关于我们", onNavigateToAbout)
        profileSectionGap()
        profileMenuItem(R.drawable.ic_profile_settings, "设置", onNavigateToSettings)
    }
}

@Composable
fun profileMenuItem(@DrawableRes iconRes: Int, title: String, onClick: () -> Unit) {
    // The whole 54dp Surface is the click target, not just the text or icon.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(onClick = onClick),
        color = Color.White
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(22.dp)
            )
            Spacer(Modifier.width(12.dp))
            // Weight 1f pushes the arrow icon to the trailing edge whatever the title length.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = primaryTextColor,
                fontSize = defaultTextSize
            )
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = iconColor
            )
        }
    }
}
