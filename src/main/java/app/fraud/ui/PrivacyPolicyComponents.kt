/*
 * Builds a blocking privacy-consent dialog in Jetpack Compose. PrivacyPolicyDialog hosts
 * PrivacyPolicyDialogContent in a platform Dialog, and that content stacks a fixed header, a
 * scrolling body of policy text and a fixed footer, all built from the small text and button
 * composables defined here. Nothing in the file holds consent state, so the caller decides when
 * the dialog is composed and must stop composing it after onAgree or onDisagree fires. The two
 * link callbacks are each wired to two places, an inline pair in the body and a pair in the
 * footer, so both copies open the same targets.
 */
package app.fraud.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.call.ui.ComposeUtils
import com.jiexinmishi.securechat.R

/**
 * Opaque ARGB colors shared by the composables below, so changing one restyles every place that
 * reads it.
 */
val textColor = Color(0xFF333333)
val secondaryTextColor = Color(0xFF666666)
val dividerColor = Color(0xFFECECEC)
val disagreeButtonColor = Color(0xFFF5F5F5)

/**
 * The 4dp top padding is the only gap between consecutive paragraphs; the larger gaps between
 * sections come from the 12dp spacers the caller places before each title.
 */
@Composable

fun PrivacyParagraph(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = 4.dp),
        color = textColor,
        fontSize = 13.sp,
        lineHeight = 20.sp
    )
}

/**
 * The whole text bounds are clickable. The default color is read from MaterialTheme at the call
 * site, so it follows whichever theme wraps the dialog.
 */
@Composable

fun PrivacyLinkText(
    text: String,
    onClick: () -> Unit,
    color: Color = MaterialTheme.colorScheme.primary
) {
    Text(
        text = text,
        modifier = Modifier.clickable(onClick = onClick),
        color = color,
        fontSize = 14.sp,
        lineHeight = 22.sp
    )
}

/**
 * Carries no padding of its own, so the space above each heading depends entirely on the spacer
 * the caller puts before it.
 */
@Composable

fun PrivacySectionTitle(text: String) {
    Text(
        text = text,
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 22.sp
    )
}

/**
 * Width comes from the caller's modifier, to which a fixed 34dp height is added before the chain
 * goes through ComposeUtils.clipRounded with argument 6f, then background and click handling.
 * Inside this function the textColor parameter shadows the top-level value of the same name.
 */
@Composable

fun PrivacyActionButton(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = ComposeUtils.clipRounded(6f, modifier.height(34.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable

fun PrivacyPolicyDialogContent(
    appName: String,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    // The scroll position survives recomposition while the dialog stays composed, and it starts
    // again at the top whenever the dialog re-enters composition.
    val scrollState = rememberScrollState()
    val primary = MaterialTheme.colorScheme.primary

    // The 32dp horizontal padding comes before the 340dp width cap and the white background is
    // appended last. The white card therefore sits at least 32dp from each side and is never wider
    // than 340dp, while the whole column is capped at 560dp tall.
    Column(
        modifier = ComposeUtils.clipRounded(16f, Modifier.padding(horizontal = 32.dp)
            .widthIn(max = 340.dp)
            .fillMaxWidth()
            .heightIn(max = 560.dp)).background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ComposeUtils.spacer(24f, Modifier)

        // contentDescription is set to appName, so accessibility services announce the app name
        // for the icon.
        Image(
            painter = painterResource(R.mipmap.ic_launcher),
            contentDescription = appName,
            modifier = ComposeUtils.clipRounded(12f, Modifier.size(50.dp))
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "欢迎使用${appName}APP",
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )

        ComposeUtils.spacer(16f, Modifier)

        // weight(1f, fill = false) gives the body only the height left after the fixed header and
        // footer, yet lets it shrink to its text when that is shorter. At default font scale the
        // header takes 24+50+16+24+16 = 130dp and the footer 1+16+22+16+34+20 = 109dp, leaving
        // 560-239 = 321dp for the body; longer text scrolls. Without the weight, the body would be
        // measured before the footer and could leave no room for the buttons.
        Column(
            modifier = Modifier.weight(1f, fill = false)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top
        ) {
            // The opening sentence and the inline links sit in separate Rows; a Row places its
            // children on one line and does not wrap them.
            Row {
                Text(
                    text = "在使用${appName}APP前，请你认真阅读并了解",
                    color = secondaryTextColor,
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
            }
            // These links use the default primary color and call the same callbacks as the footer
            // links.
            Row {
                PrivacyLinkText(
                    text = "《用户协议》",
                    onClick = onUserAgreementClick

                )
                Text(
                    text = "和",
                    color = secondaryTextColor,
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
                PrivacyLinkText(
                    text = "《隐私政策》",
                    onClick = onPrivacyPolicyClick

                )
            }

            Spacer(modifier = Modifier.height(12.dp))
            // Each section follows one pattern: a 12dp spacer, a bold title, then paragraphs. In
            // this section the paragraphs alternate between a permission name and its purpose.
            PrivacySectionTitle("核心权限使用说明：")
            PrivacyParagraph("访问存储/媒体权限")
            PrivacyParagraph("用于发送、保存、预览图片、视频、音频及文件，包括聊天图片、视频消息、群文件、头像、反馈图片和本地文件预览。")
            PrivacyParagraph("访问麦克风录音权限")
            PrivacyParagraph("用于语音消息录制、语音通话和视频通话。")
            PrivacyParagraph("访问相机拍摄权限")
            PrivacyParagraph("用于拍照、扫码添加好友/群组、头像拍摄、聊天图片拍摄和视频通话。")
            PrivacyParagraph("通知及通话提醒权限")
            PrivacyParagraph("用于接收聊天消息、好友申请、群通知、系统通知、音视频来电提醒，并在锁屏或后台状态下展示必要提醒；我们会在您开启实时消息接收、登录后接收离线消息或触发通话提醒等场景时另行展示用途说明并申请。")
            PrivacyParagraph("网络、Wi-Fi 及设备状态")
            PrivacyParagraph("用于账号登录、消息收发、推送连接、音视频通话、文件上传下载、文档预览、网络诊断、异常排查和服务稳定性保障。")

            Spacer(modifier = Modifier.height(12.dp))
            PrivacySectionTitle("个人信息处理说明：")
            PrivacyParagraph("为向您提供账号登录、即时通讯、好友/群组、音视频通话、文件传输、消息推送、安全风控和客户反馈等功能，本应用可能会处理以下信息：")
            PrivacyParagraph("• 账号信息：手机号、账号、用户名、昵称、头像、密码、短信验证码；")
            PrivacyParagraph("• 身份认证信息：当您主动使用实名认证功能时，可能处理姓名、证件号码；")
            PrivacyParagraph("• 社交关系信息：好友关系、好友申请、群组信息、群成员信息、群昵称、群头像；")
            PrivacyParagraph("• 通讯内容信息：您主动发送的文字、图片、语音、视频、文件、表情、消息引用、消息状态；")
            PrivacyParagraph("• 设备与应用信息：AndroidID、设备型号、系统版本、应用版本、设备名称、应用运行状态；")
            PrivacyParagraph("• 推送信息：极光 Registration ID、FCM Token、推送别名、推送标签、通知到达/点击状态；")
            PrivacyParagraph("• 网络信息：网络类型、网络连接状态、Wi-Fi 状态、SSID、BSSID、设备 MAC 地址或 WLAN MAC 地址；")
            PrivacyParagraph("• 音视频通话信息：通话房间、通话状态、音视频流传输所需的必要数据；")
            PrivacyParagraph("• 日志与性能信息：崩溃日志、性能数据、错误日志、网络诊断信息。")

            Spacer(modifier = Modifier.height(12.dp))
            PrivacySectionTitle("MAC 地址及 Wi-Fi 标识处理说明：")
            PrivacyParagraph("处理目的：为实现消息推送通道识别、厂商推送通道兼容、消息到达统计、账号与设备安全风控、异常排查、网络诊断和服务稳定性保障。")
            PrivacyParagraph("处理方式：在您同意本隐私政策后，本应用及极光推送、厂商推送、Firebase Cloud Messaging、EMAS APM 等第三方 SDK 可能通过系统网络/Wi-Fi 状态接口或 SDK 接口处理相关信息，并在必要时随推送注册、消息到达统计、安全风控或诊断请求上传至我们的服务器或对应 SDK 服务方。")
            PrivacyParagraph("处理范围：设备 MAC 地址、WLAN MAC 地址、SSID、BSSID、网络类型、网络连接状态等。上述信息仅用于前述目的，不会用于无关场景。")

            Spacer(modifier = Modifier.height(12.dp))
            PrivacySectionTitle("软件列表处理说明：")
            PrivacyParagraph("本应用不读取您的完整软件列表，不申请查询全部应用权限，不会收集、保存或上传已安装应用列表。仅在您使用拍照、录像等功能时，系统可能用于匹配可处理拍摄/录像请求的应用能力，该过程不用于收集软件列表。")

            Spacer(modifier = Modifier.height(12.dp))
            PrivacySectionTitle("自启动与关联启动说明：")
            PrivacyParagraph("为保障即时聊天消息、好友申请、群通知和音视频来电能够及时提醒，在您同意本隐私政策且登录后，本应用及极光推送、Firebase Cloud Messaging、华为推送等服务可能在收到服务器推送、厂商系统推送、通知点击或您主动开启后台实时消息接收后被唤起。")
            PrivacyParagraph("我们不会在您未同意隐私政策、未登录、未开启后台实时消息接收或无消息/来电提醒等合理业务场景时主动频繁启动应用；后台实时消息接收可在「设置」中随时关闭。")

            Spacer(modifier = Modifier.height(12.dp))
            PrivacySectionTitle("第三方信息共享与 SDK 收集说明：")
            PrivacyParagraph("为实现消息推送、厂商通道、音视频通话、扫码识别、图片/视频选择、文档预览、崩溃分析和性能监控，本应用集成了极光推送 SDK、厂商推送 SDK、Firebase Cloud Messaging、Agora RTC、Google ML Kit、腾讯 TBS X5、PictureSelector/uCrop 和 EMAS APM 等第三方 SDK。")
            PrivacyParagraph("在您同意本隐私政策并触发对应功能后，上述 SDK 可能会在实现对应功能时处理设备标识符、AndroidID、OAID/AAID、应用安装标识、推送标识、设备 MAC 地址、WLAN MAC 地址、SSID、BSSID、网络状态、Wi-Fi 状态、设备型号、系统版本、应用运行状态、通知到达/点击状态、音视频通话数据、扫码识别数据、媒体文件信息、崩溃日志和性能数据。")
            PrivacyParagraph("我们会根据最小必要原则使用上述信息，并尽可能在您触发对应功能或同意隐私政策后再初始化相关 SDK。具体 SDK 名称、提供方、使用目的、处理方式、个人信息类型及第三方隐私政策链接，请查看《隐私政策》和《第三方 SDK 清单》。")
            // This paragraph names the two buttons by their labels, so renaming a button also
            // means editing this text.
            PrivacyParagraph("如您不同意本隐私政策及必要信息处理，请点击「不同意」退出应用；如您同意，请点击「同意」后继续使用。")

            Spacer(modifier = Modifier.height(12.dp))
            PrivacySectionTitle("我们将严格遵循上述协议规范，采用加密传输、权限管控等技术手段保护您的信息安全，绝不超范围收集或滥用权限。")

        }

        // Lies outside the scrolling column, so it stays fixed and marks where the body ends.
        HorizontalDivider(thickness = 1.dp, color = dividerColor)

        ComposeUtils.spacer(16f, Modifier)

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Three equal-weight spacers split the leftover width into equal gaps, centring the
            // two footer links with the same space to the left, between and right.
            Spacer(modifier = Modifier.weight(1f))
            PrivacyLinkText(
                text = "《用户条款》",
                onClick = onUserAgreementClick,
                color = primary
            )
            Spacer(modifier = Modifier.weight(1f))
            PrivacyLinkText(
                text = "《隐私协议》",
                onClick = onPrivacyPolicyClick,
                color = primary
            )
            Spacer(modifier = Modifier.weight(1f))
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Both buttons take weight 1f around a 12dp gap, so they split the width equally. With the
        // card at its 340dp cap and 16dp padding on each side, each button gets (308-12)/2 =
        // 148dp.
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 20.dp)
        ) {
            // Only forwards to onAgree; the dialog does not close itself here.
            PrivacyActionButton(
                text = "同意",
                backgroundColor = primary,
                textColor = Color.White,
                modifier = Modifier.weight(1f),
                onClick = onAgree
                

            )
            Spacer(modifier = Modifier.width(12.dp))
            PrivacyActionButton(
                text = "不同意",
                backgroundColor = disagreeButtonColor,
                textColor = textColor,
                modifier = Modifier.weight(1f),
                onClick = onDisagree

            )
        }
    }
}

/**
 * Wraps the content in a Dialog with no dismissal path of its own, so the two buttons are the
 * user's only way forward.
 */
@Composable

fun PrivacyPolicyDialog(
    appName: String,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onUserAgreementClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    val view = LocalView.current

    // onDismissRequest is empty, and back press and outside taps are turned off, so the dialog
    // stays until the caller removes it from composition. usePlatformDefaultWidth = false drops
    // the platform's default dialog width, letting the content's 340dp cap and 32dp margins set
    // the size.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        PrivacyPolicyDialogContent(
            appName = appName,
            onAgree = onAgree,
            onDisagree = onDisagree,
            onUserAgreementClick = onUserAgreementClick,
            onPrivacyPolicyClick = onPrivacyPolicyClick
        )
    }
}
