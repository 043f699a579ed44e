/*
 * Holds the meeting screens' shared palette and small Compose building blocks, plus free functions
 * that turn a Meeting into display text. Meetings go through buildMeetingDetail and
 * formatMeetingStart into a MeetingUiModel for MeetingCard. The detail screen reads
 * MomentsViewModel's uiState, requests a refresh when its meeting isn't loaded, and routes errors
 * through MeetingErrorToast. Date sheets combine PickerHeader, calendarMonthPager and calendarDay,
 * and format with formatDateLabel and formatTimeText.
 */
package app.moments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import java.time.LocalDate
import java.time.YearMonth
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fraud.ui.AppTopBar
import com.garvira.zone.app.domain.model.Meeting
import com.garvira.zone.app.domain.model.MeetingMember
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.moments.MomentsViewModel
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * 会议（分享会）页面共用的颜色、行和按钮，以及会议详情页。
 */
object MomentsComponents {
    /**
     * textColor is for main text and accentColor for labels and hints. accentColor2 is for icons,
     * the selected day and avatar initials. neuAccent is for chevrons, faded days, inactive tabs
     * and button borders. buttonBackground is behind avatars, and cardShape rounds form sections
     * and meeting cards.
     */
    val textColor = Color(0xFF222222)
    val accentColor = Color(0xFF999999)
    val accentColor2 = Color(0xFF576B95)
    val neuAccent = Color(0xFFB2B2B2)
    val buttonBackground = Color(0xFFF4F5F7)
    val ScreenBackground = Color(0xFFF4F5F7)
    val cardShape = RoundedCornerShape(10.dp)

    /** 「标签：值」一行 */
    @Composable
    fun meetingInfoRow(label: String, value: String) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("$label：", color = accentColor, fontSize = 15.sp, lineHeight = 20.sp)
            Text(value, color = textColor, fontSize = 15.sp, lineHeight = 20.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /** 参会人姓名，逗号分隔 */
    @Composable
    fun participantLine(participants: List<User>) {
        // Names go through displayName and are joined with 、; an empty list shows 无.
        meetingInfoRow("参会人", participants.joinToString("、") { displayName(it) }.ifEmpty { "无" })
    }

    /**
     * When enabled is false, the click is switched off and the text drops to half alpha, while the
     * background colour stays the same.
     */
    @Composable
    fun meetingActionButton(text: String, backgroundColor: Color, contentColor: Color, onClick: () -> Unit, enabled: Boolean = true) {
        Surface(
            shape = RoundedCornerShape(6.dp),
            color = backgroundColor,
            modifier = Modifier.clickable(enabled = enabled, onClick = onClick)
        ) {
            Text(
                text,
                color = if (enabled) contentColor else contentColor.copy(alpha = 0.5f),
                fontSize = 14.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
            )
        }
    }

    @Composable
    fun ChevronIcon() {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(22.dp), tint = neuAccent)
    }

    /** 白底圆角的一组表单行 */
    @Composable
    fun publishFormSection(content: @Composable ColumnScope.() -> Unit) {
        // The outer padding comes before the background, so the white card is inset 12dp from the
        // screen edges; the inner padding then spaces the rows inside the card.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .background(Color.White, cardShape)
                .padding(horizontal = 14.dp, vertical = 4.dp),
            content = content
        )
    }

    /** 表单的一行：左侧图标，右侧内容；[onClick] 为空时整行不可点 */
    @Composable
    fun publishFormRow(icon: ImageVector, onClick: (() -> Unit)? = null, content: @Composable RowScope.() -> Unit) {
        // clickable is added only for a non-null onClick. It sits before the padding, so the whole
        // 12dp-padded row is the touch target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = accentColor2, modifier = Modifier.size(22.dp))
            Spacer(Modifier.width(12.dp))
            content()
        }
    }

    /**
     * A null or blank nickname falls back to username; for example, a nickname of only spaces
     * gives the username.
     */
    fun displayName(user: User): String = user.nickname?.ifBlank { null } ?: user.username

    /** A picker sheet's header: the chosen date (and, for [PickerType.Time], the time) as tabs, and 关闭. */
    @Composable
    fun PickerHeader(type: PickerType, date: LocalDate?, first: Int, second: Int, onDateTab: () -> Unit, onTimeTab: () -> Unit, onClose: () -> Unit) {
        // The tabs are centred in the 56dp box and the close button is aligned to the end, so the
        // tabs stay centred whatever the button's width.
        Box(modifier = Modifier.fillMaxWidth().height(56.dp)) {
            Row(modifier = Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
                // With no date yet, the tab reads 请选择日期; the date tab is passed as active only on
                // a Date sheet.
                LabeledToggleContent(date?.let { formatDateLabel(it, LocalDate.now()) } ?: "请选择日期", type == PickerType.Date, 8f, onDateTab)()
                if (type == PickerType.Time) {
                    // The time tab exists only on Time sheets and is always passed as active;
                    // first and second are formatted as hour and minute.
                    LabeledToggleContent(formatTimeText(first, second), true, 8f, onTimeTab)()
                }
            }
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 8.dp)) { CloseIconContent() }
        }
    }

    /** Months from [month] on, one page each (CalendarMonthPagerContent); a day from today to a year ahead can be picked. */
    @Composable
    fun calendarMonthPager(month: LocalDate, current: LocalDate?, onDateSelect: (LocalDate) -> Unit, modifier: Modifier = Modifier) {
        val today = remember { LocalDate.now() }
        // Thirteen pages cover the starting month plus twelve more. When month is today's month,
        // that is enough to reach the last pickable day a year ahead.
        val pagerState = rememberPagerState { 13 }
        // today is remembered once, so the allowed range stays fixed while the pager is on screen.
        // The page content is rebuilt only when month or onDateSelect change.
        val pages = remember(month, onDateSelect) { CalendarMonthPagerContent(YearMonth.from(month), today, today.plusYears(1), onDateSelect) }
        HorizontalPager(state = pagerState, modifier = modifier) { page -> with(pages) { Content(page) } }
    }

    /** A day of the date sheet: enabled days can be picked, today is highlighted. */
    @Composable
    fun calendarDay(title: String, enabled: Boolean, selected: Boolean, highlighted: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(if (selected) accentColor2 else Color.Transparent, RoundedCornerShape(6.dp))
                .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                title,
                color = when {
                    // Colour priority: a selected day is white on the accent fill, then a disabled
                    // day is faded, then a highlighted day uses accentColor2, and otherwise the
                    // day uses the normal text colour.
                    selected -> Color.White
                    !enabled -> neuAccent.copy(alpha = 0.5f)
                    highlighted -> accentColor2
                    else -> textColor
                },
                fontSize = 15.sp
            )
        }
    }

    /** 「M月d日」，今天加「（今天）」 */
    fun formatDateLabel(date: LocalDate, today: LocalDate): String =
        "${date.year}年${date.monthValue}月${date.dayOfMonth}日" + if (date == today) "（今天）" else ""

    /**
     * Pads both parts to two digits, so 9 and 5 give 09:05.
     */
    fun formatTimeText(hour: Int, minute: Int): String = "%02d:%02d".format(hour, minute)

    /** 圆形头像；没有头像地址时显示名字的第一个字 */
    @Composable
    fun meetingAvatar(user: User?, size: Dp) {
        Box(modifier = Modifier.size(size).clip(CircleShape).background(buttonBackground), contentAlignment = Alignment.Center) {
            val avatar = user?.avatar
            // isNullOrBlank covers both a null user and a user without an avatar, and shows the
            // first character of the display name; with no user, the text is empty.
            if (avatar.isNullOrBlank()) {
                Text(user?.let { displayName(it).take(1) } ?: "", color = accentColor2, fontSize = 14.sp)
            } else {
                AsyncImage(model = avatar, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
    }

    /**
     * 会议详情（MeetingDetailContent）：从会议列表中查找；列表里没有时刷新一次列表。
     */
    @Composable
    fun momentDetailScreen(
        momentId: Long,
        onBack: () -> Unit,
        onImageClick: (Any?) -> Unit,
        onProfileClick: (Any?) -> Unit,
        viewModel: MomentsViewModel
    ) {
        val state by viewModel.uiState.collectAsState()
        // Keyed on momentId, so the check runs once per id and not on every recomposition. It
        // reads uiState.value directly to see the list as it is at that moment.
        LaunchedEffect(momentId) {
            if (viewModel.uiState.value.meetings.none { it.id == momentId }) viewModel.refresh(true)
        }
        MeetingErrorToast(state.error, viewModel)
        // Until the meeting is found, MeetingDetailContent gets null together with the loading
        // flag and the current user.
        Scaffold(topBar = { AppTopBar(title = "会议详情", onBack = onBack) }) { padding ->
            MeetingDetailContent(state.meetings.firstOrNull { it.id == momentId }, state.isMeetingsLoading, state.currentUser)(padding)
        }
    }
}

/** 会议卡片（MeetingCardContent）：组织者看不到回复按钮；参会人按自己的回复状态显示按钮 */
@Composable
internal fun MeetingCard(
    detail: MeetingUiModel,
    role: MeetingRole,
    rsvpStatus: MeetingPermissions,
    onReject: () -> Unit,
    onAccept: () -> Unit,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
) {
    Box(modifier = Modifier.fillMaxWidth().background(Color.White, MomentsComponents.cardShape)) {
        MeetingCardContent(
            meeting = detail,
            role = role,
            onClick = onClick,
            permissions = rsvpStatus,
            onReject = onReject,
            enabled = enabled,
            onAccept = onAccept
        )
    }
}

/** 没有会议时的提示文字 */
@Composable
internal fun EmptyMeetingState(text: String) {
    Text(text, color = MomentsComponents.accentColor, modifier = Modifier.padding(16.dp))
}

/** 列表底部：[enabled] 正在加载下一页，[compact] 还有更多 */
@Composable
internal fun MeetingLoadMoreFooter(enabled: Boolean, compact: Boolean) {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        // A running load shows the spinner. Otherwise a non-compact footer says there is no more,
        // and a compact idle footer leaves the 8dp-padded box empty.
        when {
            enabled -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
            !compact -> Text("没有更多了", color = MomentsComponents.accentColor, fontSize = 13.sp)
        }
    }
}

/** 当前用户的回复状态；不在参会人中时为待回复 */
internal fun Meeting.findRsvpStatus(currentUser: User?): MeetingPermissions =
    MeetingPermissions.entries.getOrElse(members.firstOrNull { it.userId == currentUser?.id }?.rsvpStatus ?: 0) { MeetingPermissions.Pending }

/** 出错时提示一次后清除 */
@Composable
internal fun MeetingErrorToast(error: String?, viewModel: MomentsViewModel) {
    val context = LocalContext.current
    val uiState = viewModel.uiState.collectAsState()
    // The effect restarts whenever error changes, and it hands ShowErrorToastEffect the collected
    // State object rather than a snapshot of it.
    LaunchedEffect(error) {
        ShowErrorToastEffect(uiState, context, viewModel)()
    }
}

/** 列表卡片所需的显示文字：发起人、开始时间、时长、参会人 */
internal fun Meeting.buildMeetingDetail(currentUser: User?): MeetingUiModel {
    // The organizer's name comes from the member whose userId equals organizerId; with no such
    // member, or a null nickname, it is empty.
    val organizer = members.firstOrNull { it.userId == organizerId }?.nickname ?: ""
    // durationText uses hours only for whole hours: 120 gives 2小时, 90 gives 90分钟, and 0 gives 0小时.
    // A location is appended after two spaces. Each member becomes a User whose username and
    // nickname are both the member nickname, with tenantId and timestamps set to zero and phone
    // left empty.
    return MeetingUiModel(
        id = id,
        title = title,
        initiator = organizer,
        dateText = formatMeetingStart(startTime) + (location?.let { "  $it" } ?: ""),
        durationText = if (durationMinutes % 60 == 0) "${durationMinutes / 60}小时" else "${durationMinutes}分钟",
        participants = members.map { member ->
            User(id = member.userId, tenantId = 0L, username = member.nickname, phone = "", nickname = member.nickname,
                avatar = member.avatar, createdAt = 0L, updatedAt = 0L)
        }
    )
}

/** 开始时间可能带时区（ISO）或为「yyyy-MM-dd HH:mm」，统一显示为后者 */
internal fun formatMeetingStart(startTime: String): String {
    val pattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    // First tries an ISO string with an offset, shifted to the device time zone before formatting.
    // If that fails, a space is replaced by T and the string is parsed as local time. If both
    // fail, the input is returned unchanged.
    return runCatching { OffsetDateTime.parse(startTime).atZoneSameInstant(java.time.ZoneId.systemDefault()).format(pattern) }
        .recoverCatching { LocalDateTime.parse(startTime.trim().replace(' ', 'T')).format(pattern) }
        .getOrDefault(startTime)
}
