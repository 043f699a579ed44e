/*
 * Holds the stateless building blocks of the profile editing screen. Each row draws the values and
 * click handlers its caller passes and keeps no state of its own. Most rows end with a
 * 15dp-indented divider, so stacking them gives one separator per row. Info rows switch to a
 * top-aligned, multi-line layout when taller than 56dp. The avatar row chooses its image from a
 * local URI, a cached file or a remote URL. Small fixed composable lambdas for the birthday dialog
 * and the QR icon live on a shared object.
 */
package app.profile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ParcelUtils
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.Gender
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.util.OSSImageUtils
import com.jiexinmishi.securechat.R

/** 条目右侧箭头 */
@Composable
fun ArrowIcon() {
    Image(
        painter = painterResource(R.drawable.ic_home_page_right_arrow),
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
}

/** 二维码名片条目右侧的小二维码图标 */
@Composable
fun MiniQrIcon() {
    Image(
        painter = painterResource(R.drawable.ic_profile_qr),
        contentDescription = "二维码名片",
        modifier = Modifier.size(20.dp)
    )
}

/** 编辑资料相关弹层中复用的可组合内容 */
object BirthdayPicker {
    /**
     * Held as properties of the object, so every use passes the same lambda instance.
     */
    val qrCodeLambda: @Composable () -> Unit = { MiniQrIcon() }

    val datePickerFormatter: @Composable () -> Unit = {
        Text(text = "选择出生日期", modifier = Modifier.padding(start = 24.dp, top = 16.dp), fontSize = 14.sp)
    }

    /**
     * Both button lambdas take a RowScope receiver because that is the type of TextButton's
     * content slot.
     */
    val birthdayDialogButtonText: @Composable RowScope.() -> Unit = { Text(text = "确定") }

    val textButtonContent: @Composable RowScope.() -> Unit = { Text(text = "取消") }
}

/**
 * The title defaults to the profile heading. The back icon is auto-mirrored, so it flips in
 * right-to-left layouts.
 */
@Composable
fun ProfileTopBar(onBackClick: () -> Unit, title: String = "个人信息") {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .height(56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color(0xFF333333))
        }
        Text(text = title, color = Color(0xFF333333), fontSize = 18.sp)
    }
}

/** 标签 + 值 + 箭头的资料条目 */
@Composable
fun ProfileInfoRow(
    label: String,
    value: String?,
    height: Dp = 56.dp,
    trailingContent: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // A height above 56dp switches to a multi-line layout. Content aligns to the top, the label
    // and value get 18dp of top padding, the value may wrap to 6 lines, and the arrow moves down
    // 20dp. For example, 56dp keeps one centred line, while 120dp allows up to six lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clickable(onClick = onClick)
            .padding(horizontal = 15.dp),
        verticalAlignment = if (height > 56.dp) Alignment.Top else Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(top = if (height > 56.dp) 18.dp else 0.dp),
            color = Color(0xFF333333),
            fontSize = 16.sp
        )
        Spacer(Modifier.width(16.dp))
        // The weighted box takes all the width left after the label. A long value is therefore
        // ellipsized instead of pushing the arrow out of the row.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            // A null value draws no text. Any trailingContent is drawn in the same box, aligned to
            // its end.
            if (value != null) {
                Text(
                    text = value,
                    modifier = Modifier.padding(top = if (height > 56.dp) 18.dp else 0.dp),
                    color = Color(0xFF8E8E8E),
                    fontSize = 15.sp,
                    maxLines = if (height > 56.dp) 6 else 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            trailingContent?.invoke()
        }
        Spacer(Modifier.width(8.dp))
        Box(modifier = Modifier.padding(top = if (height > 56.dp) 20.dp else 0.dp)) { ArrowIcon() }
    }
    // The divider is part of each row and is indented 15dp to line up with the row's text.
    HorizontalDivider(modifier = Modifier.padding(start = 15.dp), color = Color(0xFFF0F0F0))
}

/** 头像条目：上传中显示本地图片与进度 */
@Composable
fun ProfileAvatarRow(
    avatar: String,
    localAvatarUri: String?,
    nickname: String,
    isUploadingAvatar: Boolean,
    onClick: () -> Unit
) {
    // Clicks are disabled while the upload flag is set, so another pick cannot start during an
    // upload.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(84.dp)
            .clickable(enabled = !isUploadingAvatar, onClick = onClick)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "头像", modifier = Modifier.weight(1f), color = Color(0xFF333333), fontSize = 16.sp)
        Box(contentAlignment = Alignment.Center) {
            val shape = ParcelUtils.brandAvatarShape()
            val imageModifier = Modifier.size(60.dp).clip(shape)
            val placeholder = painterResource(R.drawable.ic_default_avatar)
            // The source is chosen in order. A non-blank local URI wins. Otherwise a non-blank
            // avatar key gives its cached local file, or else the remote URL from OSSImageUtils.
            // For example, localAvatarUri "" with avatar "abc" and no cached file loads the remote
            // URL. If both are blank, data is null and the placeholder is drawn directly.
            val data: Any? = localAvatarUri?.takeIf { it.isNotBlank() }
                ?: avatar.takeIf { it.isNotBlank() }?.let { AvatarFileCache.getLocalFile(it) ?: OSSImageUtils.getAvatarUrl(it, true) }
            if (data != null) {
                AsyncImage(
                    model = data,
                    contentDescription = nickname,
                    modifier = imageModifier,
                    placeholder = placeholder,
                    error = placeholder,
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(painter = placeholder, contentDescription = nickname, modifier = imageModifier, contentScale = ContentScale.Crop)
            }
            // The spinner sits centred over the image in the same box while the upload runs.
            if (isUploadingAvatar) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
            }
        }
        Spacer(Modifier.width(8.dp))
        ArrowIcon()
    }
    HorizontalDivider(modifier = Modifier.padding(start = 15.dp), color = Color(0xFFF0F0F0))
}

/** 单个文本字段的编辑页：标题栏右侧“完成”提交 */
@Composable
fun ProfileTextEditScreen(
    title: String,
    value: String,
    hint: String,
    maxLines: Int,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit
) {
    // enabled only gates the done button. The field always accepts input, and onValueChange
    // decides what is kept.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF7F7F7))) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).height(56.dp).padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, modifier = Modifier.weight(1f), color = Color(0xFF333333), fontSize = 18.sp)
            // The done button's content comes from DoneTextLambda called with this row scope.
            TextButton(onClick = onDone, enabled = enabled) { DoneTextLambda(this) }
        }
        Spacer(Modifier.height(10.dp))
        // With maxLines above 1 the field is a 150dp box with 12dp vertical padding; with exactly
        // 1 it is a 54dp single-line field. The decoration gets the value, the hint and the
        // single-line flag, and the function it returns is called with the inner text field.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(if (maxLines > 1) 150.dp else 54.dp)
                .background(Color.White)
                .padding(horizontal = 15.dp, vertical = if (maxLines > 1) 12.dp else 0.dp),
            textStyle = androidx.compose.ui.text.TextStyle(color = Color(0xFF333333), fontSize = 17.sp),
            singleLine = maxLines == 1,
            maxLines = maxLines,
            decorationBox = { inner -> ProfileTextInputContent(value, hint, maxLines == 1)(inner) }
        )
    }
}

/** 性别选项：当前选中的一项带对勾 */
@Composable
fun GenderOption(label: String, value: Gender, selected: Gender, onSelect: (Gender) -> Unit) {
    // The click handler is built from onSelect, this option's value and 0.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(onClick = GenderSelectionLambda(onSelect, value, 0))
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, modifier = Modifier.weight(1f), color = Color(0xFF333333), fontSize = 16.sp)
        // Compared by equality, so only the option equal to the current gender shows the check,
        // tinted with the brand colour.
        if (value == selected) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = getBrandColor())
        }
    }
}

/** 底部弹层中的一行操作 */
@Composable
fun SheetAction(icon: ImageVector, text: String, onClick: () -> Unit) {
    // The whole 56dp row is the click target. The icon and the text share one dark tint, and the
    // content starts at the left edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(icon, contentDescription = null, tint = Color(0xFF333333))
        Spacer(Modifier.width(16.dp))
        Text(text = text, color = Color(0xFF333333), fontSize = 16.sp)
    }
}
