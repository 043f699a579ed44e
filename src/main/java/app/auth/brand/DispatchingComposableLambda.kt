/*
 * Keeps three untyped argument slots, an icon resource and an integer kind, and on composition
 * casts the slots back and calls the composable chosen by kind. The secondary constructors fill
 * the slots in the order that their branch later reads. A mismatched kind and argument set fails
 * only at composition, with a ClassCastException. iconRes is read only by kind 2.
 */
package app.auth.brand

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.moments.AppTopBar
import app.moments.DailyReportDetailCard
import app.moments.creationRoute
import app.moments.friends.publishMomentScreen
import app.profile.ui.TeenagerModeScreen
import app.profile.ui.settingsItem
import app.navigation2.ActiveCallEntryBar
import app.chat.ui.ChatHistoryScreen
import chat.components.attachmentItemSlot
import friends.ui.blockedUserItem
import friends.ui.friendActionButton
import systemmessage.ui.SystemMessageScreen
import com.garvira.zone.app.data.rtc.ActiveCallEntry
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel
import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel

/**
 * 按 kind 把捕获的参数强转回原类型，再调用对应的可组合函数。
 */
class DispatchingComposableLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val iconRes: Int,
    private val kind: Int
) {
    /**
     * Stores the string in first and the scope in second, which is why kind 2 reads them swapped.
     * iconRes is kept as given.
     */
    constructor(scope: RowScope, iconRes: Int, s: String, function: () -> Unit) : this(s, scope, function, iconRes, 2)

    /**
     * Stores the string first and the report second, with iconRes 0, matching the swapped reads in
     * kind 5.
     */
    constructor(dailyReport: DailyReport, s: String, modifier: Modifier) : this(s, dailyReport, modifier, 0, 5)

    @Composable
    operator fun invoke()
    {when (kind) {
            0 -> InputRow(first as String, second as @Composable () -> Unit, third as @Composable () -> Unit)
            // Because of erasure, casts to function types check only that the object is a
            // function, so a lambda with the wrong parameter type passes here and fails only when
            // it is called.
            1 -> ChatHistoryScreen(first as () -> Unit, second as Function1<String, Unit>, third as ChatHistoryViewModel)
            2 -> attachmentItemSlot(second as RowScope, iconRes, first as String, third as Function0<Unit>)
            3 -> blockedUserItem(first as User, second as () -> Unit, third as Modifier)
            4 -> friendActionButton(first as Friend, second as () -> Unit, third as Modifier)
            5 -> DailyReportDetailCard(second as DailyReport, first as String, third as Modifier)
            6 -> creationRoute(first as () -> Unit, second as Function1<Boolean, Unit>, third as GedadaSimpleCreationViewModel)
            7 -> AppTopBar(first as String, second as () -> Unit, third as () -> Unit)
            // The List<Uri> cast likewise checks only that the value is a List, not its element
            // type.
            8 -> publishMomentScreen(first as List<Uri>, second as () -> Unit, third as FriendsViewModel)
            9 -> ActiveCallEntryBar(first as ActiveCallEntry, second as () -> Unit, third as Modifier)
            10 -> settingsItem(first as String, second as String, third as () -> Unit)
            // Any kind outside 0 to 11, negative ones included, falls to the else branch below, so
            // SystemMessageScreen is the default.
            11 -> TeenagerModeScreen(first as () -> Unit, second as Function1<Boolean, Unit>, third as TeenagerModeViewModel)
            else -> SystemMessageScreen(first as () -> Unit, second as Function1<Int, Unit>, third as SystemMessageViewModel)
        }
}
}
