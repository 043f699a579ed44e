/*
 * Builds the pieces of the contact page and the rules that order its rows. friendListScreen passes
 * its friends to friendSections, which puts them in buckets by initial and returns sections in A–Z
 * order with # last. It hands both the sections and the raw friend count to FriendListLazyContent
 * to build the rows. Names follow one fallback order, remark then nickname then username:
 * friendItem uses it for the text shown, and friendName uses it for grouping and sorting. Letter
 * headers use headerHeight and the shared CalendarScreen text colour.
 */
package friends.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ParcelUtils
import coil.compose.AsyncImage
import com.garvira.zone.app.data.local.cache.AvatarFileCache
import com.garvira.zone.app.domain.model.Friend
import com.jiexinmishi.securechat.R

/** 通讯录页的组成部分：列表主体、字母索引、快捷入口、好友行与空状态图。 */
object ButtonComposables {

    /** 字母分组标题的高度 */
    val headerHeight = 28.dp

    /**
     * 好友列表主体：快捷入口（新的朋友、分享官网、添加好友、扫一扫）、字母分组与好友数。
     * 搜索时（[showFriendRequests] 为 false）不显示「新的朋友」。
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    fun friendListScreen(
        pendingCount: Int,
        onRequestsClick: () -> Unit,
        onSettingsClick: () -> Unit,
        onInviteClick: () -> Unit,
        onShareClick: () -> Unit,
        isOpeningFileAssistant: Boolean,
        loading: Boolean,
        friends: List<Friend>,
        sectionCount: Int,
        emptyText: String,
        showFriendRequests: Boolean,
        listState: LazyListState,
        onRetry: () -> Unit,
        onFriendClick: (Long) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Regrouping runs only when the friends list instance changes, not on every recomposition,
        // for example when only pendingCount or loading changes.
        val sections = remember(friends) { friendSections(friends) }
        Column(modifier = modifier.fillMaxWidth()) {
            // weight(1f, fill = false) caps the list at the height left over but lets it shrink to
            // its content, so the empty text and spinner below sit right under the last row
            // instead of being pushed out.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                state = listState,
                content = FriendListLazyContent(
                    loading, sections, pendingCount, onRequestsClick, onShareClick, onInviteClick,
                    onSettingsClick, showFriendRequests, onFriendClick, friends.size
                )
            )
            // Shown only once loading is over and there is nothing to list; the retry button needs
            // showFriendRequests, so a search with no hits shows the text alone.
            if (!loading && friends.isEmpty()) {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(emptyText, color = Color(0xFF8A8A8A), fontSize = 15.sp)
                    if (showFriendRequests) TextButton(onClick = onRetry) { Text("刷新") }
                }
            }
            // The spinner is centred under the list and empty text for as long as
            // isOpeningFileAssistant is true.
            if (isOpeningFileAssistant) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp))
            }
        }
    }

    /** 右侧字母索引：点按先回到顶部，字母有好友时再跳到该组 */
    @Composable
    fun friendGroupList(
        letterIndexMap: Map<String, Int>,
        message: String?,
        onTop: () -> Unit,
        onLetter: (String) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // The bar is 24dp wide and takes 80% of the height it is given, and it passes all 27
        // entries of INDEX_LETTERS, A to Z then #.
        BoxWithConstraints(modifier = modifier.width(24.dp).fillMaxHeight(0.8f)) {
            with(AlphabetIndexBarContent(INDEX_LETTERS, message, onTop, letterIndexMap, onLetter)) { Content() }
        }
    }

    /** 快捷入口 */
    @Composable
    fun friendActionButtons(
        requestCount: Int,
        onRequestsClick: () -> Unit,
        onShareClick: () -> Unit,
        onAddClick: () -> Unit,
        onScanClick: () -> Unit,
        showFriendRequests: Boolean
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The 新的朋友 row and its badge exist only when showFriendRequests is true; the other
            // three rows are always there.
            if (showFriendRequests) {
                QuickEntry(R.drawable.ic_friend_system, "新的朋友", onRequestsClick) {
                    // No badge is drawn for a count of 0 or below.
                    if (requestCount > 0) Badge { with(ListItemOrBadgeContent(requestCount, 1)) { BadgeContent() } }
                }
            }
            QuickEntry(R.drawable.ic_add_friend_share, "分享官网", onShareClick)
            QuickEntry(R.drawable.ic_user_profile_add_friend, "添加好友", onAddClick)
            QuickEntry(R.drawable.ic_add_friend_scan, "扫一扫", onScanClick)
            // An 8dp grey band closes the block of entries.
            HorizontalDivider(thickness = 8.dp, color = Color(0xFFF2F4F7))
        }
    }

    /**
     * One 56dp row: the icon, the label taking all free width, then the optional badge, which the
     * label's weight pushes to the right edge. clickable comes before padding, so taps on the 16dp
     * side margins also count.
     */
    @Composable
    private fun QuickEntry(icon: Int, label: String, onClick: () -> Unit, badge: @Composable () -> Unit = {}) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(36.dp))
            Spacer(Modifier.width(12.dp))
            Text(label, color = Color(0xFF333333), fontSize = 16.sp, modifier = Modifier.weight(1f))
            badge()
        }
    }

    /** 好友行：头像与备注（其次昵称、用户名） */
    @Composable
    fun friendItem(friend: Friend, onClick: () -> Unit) {
        // Remark and nickname are skipped when blank, but username is used as it is, even when
        // blank; only a null username gives 用户 plus the id, e.g. friendId 42 with no info shows
        // 用户42.
        val name = friend.remark?.takeIf { it.isNotBlank() } ?: friend.friendInfo?.nickname?.takeIf { it.isNotBlank() }
            ?: friend.friendInfo?.username ?: "用户${friend.friendId}"
        // A blank avatar string counts as none and the default image is shown.
        val avatar = friend.friendInfo?.avatar?.takeIf { it.isNotBlank() }
        Row(
            modifier = Modifier.fillMaxWidth().height(60.dp).clickable(onClick = onClick).padding(start = 16.dp, end = 32.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val shape = ParcelUtils.brandAvatarShape()
            if (avatar != null) {
                // The cached local file is preferred; when AvatarFileCache returns none, the
                // avatar string itself is loaded.
                AsyncImage(
                    model = AvatarFileCache.getLocalFile(avatar) ?: avatar,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp).clip(shape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(painterResource(R.drawable.ic_default_avatar), contentDescription = null, modifier = Modifier.size(40.dp).clip(shape))
            }
            Spacer(Modifier.width(12.dp))
            // Long names are cut to one line and end in an ellipsis.
            Text(name, color = Color(0xFF333333), fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /** 空列表时的占位图 */
    @Composable
    operator fun invoke(modifier: Modifier = Modifier) {
        // As operator invoke this is called as ButtonComposables(modifier); the 120dp image is
        // centred in whatever area the modifier gives.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Image(painterResource(R.drawable.ic_empty_state), contentDescription = null, modifier = Modifier.size(120.dp))
        }
    }
}

/** 索引条上的字母 */
private val INDEX_LETTERS = ('A'..'Z').map { it.toString() } + "#"

/** 按名字首字母分组（A–Z，其余归入 #），组内按名字排序 */
internal fun friendSections(friends: List<Friend>): List<FriendSection> {
    // The result of common.nameInitial is kept only when it is exactly one character from A to Z;
    // anything else, including a lower-case letter, a digit or a longer string, goes into #.
    val grouped = friends.groupBy { friend ->
        common.nameInitial(friendName(friend)).let { if (it.length == 1 && it.first() in 'A'..'Z') it else "#" }
    }
    // Walking INDEX_LETTERS, not the map, fixes the order, and mapNotNull drops letters with no
    // friends: friends only under C and # give two sections, C then #. Within a section, plain
    // String order on friendName is used, so it is case-sensitive.
    return INDEX_LETTERS.mapNotNull { letter -> grouped[letter]?.let { FriendSection(letter, it.sortedBy(::friendName)) } }
}

/**
 * Same fallback as friendItem but ending in an empty string, so a friend with no name sorts ahead
 * of named ones in its section.
 */
private fun friendName(friend: Friend): String =
    friend.remark?.takeIf { it.isNotBlank() } ?: friend.friendInfo?.nickname?.takeIf { it.isNotBlank() }
        ?: friend.friendInfo?.username ?: ""

/** 列表的加载项与空状态项 */
object EmptyStateComposables {
    /**
     * Item bodies for a LazyColumn; the loading one runs LoadingItemComposable.Content inside the
     * item scope.
     */
    val loadingContent: @Composable LazyItemScope.() -> Unit = { with(LoadingItemComposable) { Content() } }
    val emptyContent: @Composable LazyItemScope.() -> Unit = LazySpacerItemLambda.instance
}

/** 通讯录页的间距、次要文字色与好友数 */
object CalendarScreen {
    val spacing = 8.dp
    val secondaryTextColor = Color(0xFF8A8A8A)

    @Composable
    fun FriendCountItem(count: Int) {
        // The count is followed by 位联系人, e.g. 12 gives 12位联系人, centred with 16dp above and below.
        Text(
            text = "${count}位联系人",
            color = secondaryTextColor,
            fontSize = 14.sp,
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            textAlign = androidx.compose.ui.text.style.TextAlign.Center
        )
    }
}

/** 字母分组标题 */
@Composable
fun FriendLetterHeader(letter: String) {
    // The background comes before the padding, so grey fills the whole headerHeight strip while
    // the letter sits 16dp in and 6dp down.
    Text(
        text = letter,
        color = CalendarScreen.secondaryTextColor,
        fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth().height(ButtonComposables.headerHeight).background(Color(0xFFF2F4F7)).padding(start = 16.dp, top = 6.dp)
    )
}

/** 好友搜索框 */
@Composable
fun FriendSearchBar(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // clip before background gives the grey its 6dp rounded corners, and the later 12dp padding
    // keeps the icon and text inside the grey.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        modifier = modifier.height(36.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFF2F4F7)).padding(horizontal = 12.dp),
        decorationBox = { innerTextField ->
            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Image(painterResource(R.drawable.ic_friend_search), contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(8.dp))
                Box(modifier = Modifier.weight(1f)) {
                    // The hint shows only while the value is empty, so a value of just spaces
                    // hides it.
                    if (value.isEmpty()) Text("搜索联系人", color = Color(0xFFAFB0B2), fontSize = 15.sp)
                    // The editable field is drawn after the hint in the same Box, so it lies on
                    // top of it.
                    InnerTextFieldBoxLambda(innerTextField)
                }
            }
        }
    )
}
