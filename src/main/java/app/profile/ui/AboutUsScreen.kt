/*
 * Renders the about screen: app icon, brand-coloured name, version line and a white menu card for
 * update checks, the two legal links and the contact email, all fed from the view model's
 * aboutState. Values from the collected state go down into AboutMenuCard, and taps come back as
 * callbacks that call model.checkUpdate, openLink or the clipboard. While the state sets
 * showUpdateDialog and carries updateInfo, AboutUpdateDialog is drawn over the screen; both its
 * buttons dismiss it through the model. openLink is the shared exit to other apps, and it turns
 * blank URLs and launch failures into short toasts.
 */
package app.profile.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.AppContextHolder
import app.fraud.ui.TopBar
import app.theme.AppBrandColors
import app.theme.AppColors
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.dto.response.VersionInfoDto
import com.garvira.zone.app.presentation.profile.AboutUsViewModel
import com.garvira.zone.app.util.BrandLegalLinks
import androidx.core.content.ContextCompat

/**
 * Fixed screen colours; accentColor is shared by the spinner, the subtitle text and the row
 * arrows, so changing it restyles all three.
 */
private val screenBackground = Color(0xFFF5F5F5)
private val textPrimary = Color(0xFF333333)
private val accentColor = Color(0xFFA9ABB0)
private val dividerColor = Color(0xFFECECEC)
/**
 * Used as the subtitle's start padding in dp while a row is loading, where the spinner's own
 * spacer already separates them.
 */
private const val zeroValue = 0

@Composable
fun AboutUsScreen(
    onBack: () -> Unit = {},
    model: AboutUsViewModel = hiltViewModel(),
) {
    // A State object, not a snapshot, so reading state.value in click lambdas later sees the
    // values current at click time.
    val state = model.aboutState.collectAsState()
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val appName = stringResource(id = R.string.app_name)
    // Both legal URLs are resolved from the context on every recomposition.
    val userAgreementUrl = BrandLegalLinks.userAgreementUrl(context)
    val privacyPolicyUrl = BrandLegalLinks.privacyPolicyUrl(context)

    // Keyed on the message, so the effect restarts only when the message value changes; a null
    // message runs nothing.
    LaunchedEffect(state.value.message) {
        state.value.message?.let { message ->
            AboutUsMessageEffect(
                uiState = state,
                context = context,
                viewModel = model,
            )
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(screenBackground),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            AboutTitleBar(onBack = onBack)
            Spacer(modifier = Modifier.height(30.dp))
            Image(
                painter = painterResource(id = R.mipmap.ic_launcher),
                contentDescription = appName,
                modifier = Modifier
                    .size(93.dp)
                    .clip(RoundedCornerShape(24.dp)),
            )
            Spacer(modifier = Modifier.height(15.dp))
            // Brand colors come from resources when an app context is available
            val appContext = AppContextHolder.appContext
            // With no app context the static defaults are used; otherwise the three brand colours
            // are read from colour resources in the order primary, container, own chat bubble.
            val brandColors = if (appContext == null) {
                AppColors.brandColors
            } else {
                AppBrandColors(
                    Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
                    Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
                    Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own)),
                )
            }
            Text(
                text = appName,
                color = brandColors.primaryColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "Version:" + state.value.currentVersion,
                color = textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))
            AboutMenuCard(
                contactEmail = state.value.contactEmail,
                isCheckingUpdate = state.value.isCheckingUpdate,
                onCheckUpdate = model::checkUpdate,
                onUserAgreement = {
                    openLink(
                        context,
                        userAgreementUrl,
                    )
                },
                onPrivacyPolicy = {
                    openLink(
                        context,
                        privacyPolicyUrl,
                    )
                },
                onContact = {
                    clipboardManager.setText(
                        AnnotatedString(state.value.contactEmail),
                    )
                    Toast.makeText(
                        context,
                        context.getString(R.string.toast_email_copied),
                        Toast.LENGTH_SHORT,
                    )
                        .show()
                },
            )
        }
    }

    // 发现新版本时弹出更新说明（AboutUpdateDialog）
    val updateInfo = state.value.updateInfo
    // Copying updateInfo into a local val lets the null check smart-cast it; the dialog needs both
    // the flag and non-null info.
    if (state.value.showUpdateDialog && updateInfo != null) {
        AboutUpdateDialog(
            updateInfo = updateInfo,
            onDismiss = model::dismissUpdateDialog,
            onUpdate = {
                model.dismissUpdateDialog()
                openLink(context, updateInfo.downloadUrl.orEmpty())
            },
        )
    }
}

/** The update dialog of about us: the new version and its notes, 立即更新 and 稍后再说. */
@Composable
internal fun AboutUpdateDialog(updateInfo: VersionInfoDto, onDismiss: () -> Unit, onUpdate: () -> Unit) {
    // A back press or outside tap calls the same onDismiss handed to the dismiss button, so every
    // non-update exit leaves through model.dismissUpdateDialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AboutUpdateButtonContent(onUpdate)() },
        dismissButton = { AboutUpdateButtonContent(onDismiss, 0)() },
        title = AboutDialogParts.title,
        text = { AboutUpdateDialogContent(updateInfo) },
        containerColor = Color.White,
    )
}

@Composable
private fun AboutTitleBar(onBack: () -> Unit) {
    // Fixed title text; the back arrow and title share textPrimary.
    TopBar(
        title = "关于我们",
        onBackClick = onBack,
        contentColor = textPrimary,
    )
}

@Composable
private fun AboutMenuCard(
    contactEmail: String,
    isCheckingUpdate: Boolean,
    onCheckUpdate: () -> Unit,
    onUserAgreement: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onContact: () -> Unit,
) {
    // Modifier order matters: the first 14dp padding is an outer margin outside the clipped white
    // card, and the later 20dp/7dp padding sits inside it around the rows.
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .padding(horizontal = 20.dp, vertical = 7.dp),
    ) {
        // The row is disabled while checking, so repeated taps cannot call onCheckUpdate again
        // until isCheckingUpdate turns false.
        AboutMenuRow(
            title = "检查更新",
            loading = isCheckingUpdate,
            enabled = !isCheckingUpdate,
            onClick = onCheckUpdate,
        )
        AboutDivider()
        AboutMenuRow(
            title = "用户条款",
            onClick = onUserAgreement,
        )
        AboutDivider()
        AboutMenuRow(
            title = "隐私协议",
            onClick = onPrivacyPolicy,
        )
        AboutDivider()
        AboutMenuRow(
            title = "联系我们",
            subtitle = contactEmail,
            onClick = onContact,
        )
    }
}

@Composable
private fun AboutMenuRow(
    title: String,
    subtitle: String? = null,
    loading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Every row is 42dp tall and clickable across its full width; when enabled is false the row
    // ignores taps but is still drawn.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp)
            .clickable(enabled = enabled, onClick = onClick),
    ) {
        // weight(1f) gives the title all width left after the trailing items, pushing spinner,
        // subtitle and arrow to the end; a long title is cut to one line with an ellipsis.
        Text(
            text = title,
            color = textPrimary,
            fontSize = 16.sp,
            lineHeight = 22.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            modifier = Modifier.weight(1f),
        )
        // Only the update row passes loading, and the spinner is followed by its own 8dp gap.
        if (loading) {
            CircularProgressIndicator(
                color = accentColor,
                strokeWidth = 2.dp,
                modifier = Modifier.size(16.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // A null, empty or whitespace-only subtitle draws nothing, so the contact row then shows
        // just its title and arrow.
        if (!subtitle.isNullOrBlank()) {
            Text(
                text = subtitle,
                color = accentColor,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                textAlign = TextAlign.End,
                modifier = Modifier
                    .padding(
                        start = (if (loading) zeroValue else 12).dp,
                    )
                    .widthIn(
                        max = 168.dp,
                    ),
            )
            Spacer(modifier = Modifier.width(2.dp))
        }
        // Purely decorative arrow, hence no content description; the whole row is the click
        // target.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = accentColor,
            modifier = Modifier.size(26.dp),
        )
    }
}

@Composable
private fun AboutDivider() {
    // One-dp line drawn between rows inside the card, not after the last row.
    HorizontalDivider(
        thickness = 1.dp,
        color = dividerColor,
    )
}

/**
 * Shared by the legal rows and the update dialog; it never throws, and every failure is reported
 * to the user with a short toast.
 */
internal fun openLink(context: Context, url: String) {
    // Empty or whitespace-only URLs stop here without building an intent.
    if (url.isBlank()) {
        Toast.makeText(
            context,
            context.getString(R.string.toast_link_not_configured),
            Toast.LENGTH_SHORT,
        ).show()
        return
    }
    try {
        // Hands the parsed URI to whichever app handles ACTION_VIEW for it, usually a browser for
        // http links.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)),
        )
    } catch (error: ActivityNotFoundException) {
        // Listed before the generic catch because ActivityNotFoundException is itself an
        // Exception; reversed, the no-browser message would never show.
        Toast.makeText(
            context,
            context.getString(R.string.toast_no_browser_app),
            Toast.LENGTH_SHORT,
        ).show()
    } catch (error: Exception) {
        // Any other failure while starting the activity falls back to the generic open-failed
        // toast.
        Toast.makeText(
            context,
            context.getString(R.string.toast_open_link_failed),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
