/*
 * Registers the app's navigation destinations on a NavGraphBuilder, with one nij call per route
 * string, and binds each to a composable content lambda. AppNavGraphBuilder holds the controller,
 * view model, coroutine scope and shared UI state given by its caller. It passes a different
 * subset of them into each route's content, so a screen receives only what its route forwards.
 * Content comes either from ComposeUtils.routeContent or from a composableLambdaInstance wrapping
 * a lambda class, and each is given an integer. Routes with placeholders declare typed arguments,
 * and query parameters carry defaults so they can be left out.
 */
package app.navigation2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavType
import app.call.ui.ComposeUtils
import app.chat.ui.ListItemContent
import app.chat.ui.SwitchLambda
import app.navigation.ComposeLambda
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel
import kotlin.jvm.internal.Ref
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable as nij
import androidx.navigation.navArgument as nwk
import kotlinx.coroutines.CoroutineScope

/**
 * Because it is a Function1 over NavGraphBuilder, an instance can be passed wherever a
 * NavGraphBuilder.() -> Unit builder lambda is expected. The Ref.BooleanRef and Ref.ObjectRef
 * fields are mutable boxes, and AuthenticatedNavContent receives the boxes themselves, so values
 * stored in them after construction are still visible there. The MutableState fields are also
 * passed as the state objects themselves, so reads and writes through them are shared with the
 * caller.
 */
class AppNavGraphBuilder(
    val viewModel: NavAuthViewModel,
    val appState: CoroutineScope,
    val navController: NavHostController,
    val navHostState: MutableState<Boolean>,
    val showSplash: Boolean,
    val handled: Ref.BooleanRef,
    val selectedMoment: Ref.ObjectRef<(() -> Unit)?>,
    val selectedItem: Ref.ObjectRef<(() -> Unit)?>,
    val onLogout: () -> Unit,
    val drawerState: MutableState<Boolean>,
    val context: Context,
    val onBack: () -> Unit,
) : Function1<NavGraphBuilder, Unit> {
    /**
     * Each nij call adds one destination keyed by its route pattern. Placeholders in braces are
     * filled from the route being navigated to and converted to the NavType declared in arguments
     * before the content lambda runs.
     */
    override fun invoke(scope: NavGraphBuilder) {
        // login and register both use AppNavGraphComposable with identical arguments except the
        // last (0 here, 1 for register). Together with real_name_auth, they are the only routes
        // given viewModel and appState.
        scope.nij(
            "login",
            content = composableLambdaInstance(
                1365058730,
                true,
                AppNavGraphComposable(
                    appState,
                    viewModel,
                    navController,
                    0,
                )
            ),
        )
        // Across all routeContent calls in this builder, the integer passed after navController is
        // different for each route, covering 0 to 29.
        scope.nij(
            "forgot_password",
            content = ComposeUtils.routeContent(
                navController,
                7,
                -930649901,
                true
            ),
        )
        // Uses the same AppNavGraphComposable class as login, with 1 as its last argument, so a
        // change to that class affects both routes.
        scope.nij(
            "register",
            content = composableLambdaInstance(
                21181938,
                true,
                AppNavGraphComposable(
                    appState,
                    viewModel,
                    navController,
                    1,
                )
            ),
        )
        // friend_moments, my_moments and friend_moments/publish declare no arguments, so nothing
        // beyond the route name travels with them.
        scope.nij(
            "friend_moments",
            content = ComposeUtils.routeContent(
                navController,
                16,
                973013777,
                true
            ),
        )
        scope.nij(
            "my_moments",
            content = ComposeUtils.routeContent(
                navController,
                22,
                1924845616,
                true
            ),
        )
        // NavigateAction passes this exact string to popIfCurrentRoute, so renaming the route
        // means updating the literal there as well.
        scope.nij(
            "friend_moments/publish",
            content = ComposeUtils.routeContent(
                navController,
                28,
                -1418289841,
                true
            ),
        )
        // AppNavGraphContent is reused by many routes with second arguments 0 to 10, a different
        // one per route; this route uses 3. NavigateAction also refers to "almanac/detail" by its
        // literal string.
        scope.nij(
            "almanac/detail",
            content = composableLambdaInstance(
                -466458002,
                true,
                AppNavGraphContent(
                    navController,
                    3
                )
            ),
        )
        // momentId is a Long path segment, so "friend_moment_detail/15" yields momentId 15L.
        // NavigateAction passes the pattern with its braces, "friend_moment_detail/{momentId}", so
        // that string must stay identical in both places.
        scope.nij(
            "friend_moment_detail/{momentId}",
            arguments = listOf(nwk("momentId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                485373837,
                true,
                AppNavGraphContent(
                    navController,
                    10
                )
            ),
        )
        // home is the only route given showSplash, handled, selectedMoment, selectedItem and
        // drawerState. Together with settings, it is one of two routes given onLogout. All eight
        // values go to AuthenticatedNavContent. NavigateAction reaches this route with
        // NavBuilders.HOME_SINGLE_TOP.
        scope.nij(
            "home",
            content = composableLambdaInstance(
                1437205676,
                true,
                AuthenticatedNavContent(
                    navController,
                    navHostState,
                    showSplash,
                    handled,
                    selectedMoment,
                    selectedItem,
                    onLogout,
                    drawerState,
                )
            ),
        )
        // Four workbench routes use routeContent integers 0 to 3. workbench/manager_mail and
        // workbench/meetings build their own content lambdas instead.
        scope.nij(
            "workbench/organization",
            content = ComposeUtils.routeContent(
                navController,
                0,
                -1905929781,
                true
            ),
        )
        // reportId is a Long path segment, so "workbench/daily/detail/8" yields reportId 8L. The
        // route has no optional part, so a reportId segment is needed for a match.
        scope.nij(
            "workbench/daily/detail/{reportId}",
            arguments = listOf(nwk("reportId") {
                type = NavType.Companion.LongType
            }),
            content = ComposeUtils.routeContent(
                navController,
                1,
                -606894531,
                true
            ),
        )
        scope.nij(
            "workbench/daily/submit",
            content = ComposeUtils.routeContent(
                navController,
                2,
                344937308,
                true
            ),
        )
        // This route and group_list are the two uses of ComposeLambda here, with 5 and 6 as the
        // first argument. This one receives context, which otherwise reaches only real_name_auth.
        scope.nij(
            "workbench/manager_mail",
            content = composableLambdaInstance(
                1296769147,
                true,
                ComposeLambda(
                    5,
                    navController,
                    context
                )
            ),
        )
        scope.nij(
            "workbench/daily",
            content = ComposeUtils.routeContent(
                navController,
                3,
                -2046366310,
                true
            ),
        )
        // workbench/meetings uses MomentsRouteLambda, and moments/publish uses
        // MomentsScreenContent. Both receive only navController.
        scope.nij(
            "workbench/meetings",
            content = composableLambdaInstance(
                -1094534471,
                true,
                MomentsRouteLambda(navController)
            ),
        )
        scope.nij(
            "moments/publish",
            content = composableLambdaInstance(
                -142702632,
                true,
                MomentsScreenContent(navController)
            ),
        )
        // Declares no arguments, so whatever the participant picker starts from is not carried in
        // the route.
        scope.nij(
            "meetings/participants/select",
            content = ComposeUtils.routeContent(
                navController,
                4,
                809129207,
                true
            ),
        )
        // moment_detail and friend_moment_detail both declare a Long momentId but use different
        // content. This one uses MomentsRouteContent, and the other uses AppNavGraphContent with
        // 10.
        scope.nij(
            "moment_detail/{momentId}",
            arguments = listOf(nwk("momentId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                1760961046,
                true,
                MomentsRouteContent(navController)
            ),
        )
        // Only conversationId is a path segment; both query parameters may be omitted. For
        // example, "chat/42" yields targetMessageId 0 and openSearch false. The chat screen treats
        // 0 as no message to jump to.
        scope.nij(
            "chat/{conversationId}?targetMessageId={targetMessageId}&openSearch={openSearch}",
            arguments = listOf<NamedNavArgument>(nwk("conversationId") {
                type = NavType.Companion.LongType
            }, nwk("targetMessageId") {
                type = NavType.Companion.LongType
                defaultValue = 0L
            }, nwk("openSearch") {
                type = NavType.Companion.BoolType
                defaultValue = false
            }),
            content = ComposeUtils.routeContent(
                navController,
                5,
                -1582174411,
                true
            ),
        )
        // Only groupId is required. For example, "mention_select/7" yields groupId 7L, mentionAll
        // false and the declared default for mentionedUserIds. Because mentionedUserIds is a
        // single StringType value, whoever builds the route has to pack any list of ids into one
        // string.
        scope.nij(
            "mention_select/{groupId}?mentionedUserIds={mentionedUserIds}&mentionAll={mentionAll}",
            arguments = listOf<NamedNavArgument>(nwk("groupId") {
                type = NavType.Companion.LongType
            }, nwk("mentionedUserIds") {
                type = NavType.Companion.StringType
                defaultValue = ""
            }, nwk("mentionAll") {
                type = NavType.Companion.BoolType
                defaultValue = false
            }),
            content = ComposeUtils.routeContent(
                navController,
                6,
                -630342572,
                true
            ),
        )
        // SwitchLambda receives onBack and navHostState with 4. onBack reaches only this route,
        // group_detail and group_management.
        scope.nij(
            "conversation_settings/{conversationId}",
            arguments = listOf(nwk("conversationId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                -1164878594,
                true,
                SwitchLambda(
                    navController,
                    onBack,
                    navHostState,
                    4
                )
            ),
        )
        // Shares the Long conversationId with chat, but has no query parameters, so only the path
        // form such as "conversation_report/42" is declared.
        scope.nij(
            "conversation_report/{conversationId}",
            arguments = listOf(nwk("conversationId") {
                type = NavType.Companion.LongType
            }),
            content = ComposeUtils.routeContent(
                navController,
                8,
                -213046755,
                true
            ),
        )
        // Like conversation_report, this route takes only a Long conversationId. "chat_history/42"
        // yields 42L.
        scope.nij(
            "chat_history/{conversationId}",
            arguments = listOf(nwk("conversationId") {
                type = NavType.Companion.LongType
            }),
            content = ComposeUtils.routeContent(
                navController,
                9,
                738785084,
                true
            ),
        )
        // AppNavGraphEntry gets onLogout here with 0. group_detail and group_management use the
        // same class with onBack and 1 or 2, so the callback that class receives depends on the
        // route.
        scope.nij(
            "settings",
            content = composableLambdaInstance(
                1690616923,
                true,
                AppNavGraphEntry(
                    navController,
                    onLogout,
                    0
                )
            ),
        )
        // The two gedada routes take no arguments and use routeContent integers 10 and 11.
        scope.nij(
            "gedada/creation_intro",
            content = ComposeUtils.routeContent(
                navController,
                10,
                -1652518534,
                true
            ),
        )
        scope.nij(
            "gedada/simple_creation",
            content = ComposeUtils.routeContent(
                navController,
                11,
                -700686695,
                true
            ),
        )
        scope.nij(
            "teenager_mode",
            content = ComposeUtils.routeContent(
                navController,
                12,
                251145144,
                true
            ),
        )
        // The argument is named type and parsed as an Int, so "teenager_password/2" yields 2.
        scope.nij(
            "teenager_password/{type}",
            arguments = listOf(nwk("type") {
                // Inside this builder block, type refers to the argument builder's NavType
                // property, not to the route argument that happens to share the name.
                type = NavType.Companion.IntType
            }),
            content = ComposeUtils.routeContent(
                navController,
                13,
                1202976983,
                true
            ),
        )
        // momentId is a Long path segment, matching the id type used by the two moment detail
        // routes.
        scope.nij(
            "creation_report/{momentId}",
            arguments = listOf(nwk("momentId") {
                type = NavType.Companion.LongType
            }),
            content = ComposeUtils.routeContent(
                navController,
                14,
                -2140158474,
                true
            ),
        )
        // force is optional. "real_name_auth" yields false, and "real_name_auth?force=true" yields
        // true. ListItemContent receives context, navController, appState and viewModel with 5.
        scope.nij(
            "real_name_auth?force={force}",
            arguments = listOf(nwk("force") {
                type = NavType.Companion.BoolType
                defaultValue = false
            }),
            content = composableLambdaInstance(
                -1188326635,
                true,
                ListItemContent(
                    5,
                    context,
                    navController,
                    appState,
                    viewModel
                )
            ),
        )
        scope.nij(
            "add_friend",
            content = ComposeUtils.routeContent(
                navController,
                15,
                -1722862657,
                true
            ),
        )
        // scan_qr and call are the only routes that set all four transition slots. The other
        // routes fall back to the transitions of the enclosing NavHost. Here the enter transition
        // is created anew by each invoke, while the other three are shared objects.
        scope.nij(
            "scan_qr",
            enterTransition = EmptyEnterTransition(),
            exitTransition = NoExitTransition,
            popEnterTransition = NoneEnterTransition.instance,
            popExitTransition = ExitTransitionNone,
            content = ComposeUtils.routeContent(
                navController,
                17,
                -771030818,
                true
            ),
        )
        // friend_requests, system_messages and blocked_users take no arguments.
        scope.nij(
            "friend_requests",
            content = ComposeUtils.routeContent(
                navController,
                18,
                180801021,
                true
            ),
        )
        scope.nij(
            "system_messages",
            content = ComposeUtils.routeContent(
                navController,
                19,
                1132632860,
                true
            ),
        )
        // Declares no argument, so no message id travels in the route.
        scope.nij(
            "system_message_detail",
            content = ComposeUtils.routeContent(
                navController,
                20,
                2084464699,
                true
            ),
        )
        scope.nij(
            "blocked_users",
            content = ComposeUtils.routeContent(
                navController,
                21,
                -1258670758,
                true
            ),
        )
        // groupId is a Long path segment. AppNavGraphEntry gets onBack with 1 here, and with 2 for
        // group_management.
        scope.nij(
            "group_detail/{groupId}",
            arguments = listOf(nwk("groupId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                -306838919,
                true,
                AppNavGraphEntry(
                    navController,
                    onBack,
                    1
                )
            ),
        )
        scope.nij(
            "group_management/{groupId}",
            arguments = listOf(nwk("groupId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                644992920,
                true,
                AppNavGraphEntry(
                    navController,
                    onBack,
                    2
                )
            ),
        )
        // mode is optional. "group_members/3" yields groupId 3L and mode "all", and
        // "group_members/3?mode=x" yields mode "x".
        scope.nij(
            "group_members/{groupId}?mode={mode}",
            arguments = listOf<NamedNavArgument>(nwk("groupId") {
                type = NavType.Companion.LongType
            }, nwk("mode") {
                type = NavType.Companion.StringType
                defaultValue = "all"
            }),
            content = ComposeUtils.routeContent(
                navController,
                23,
                1596824759,
                true
            ),
        )
        // ComposeLambda gets navHostState here, the same state object that home and
        // conversation_settings receive.
        scope.nij(
            "group_list",
            content = composableLambdaInstance(
                -1746310698,
                true,
                ComposeLambda(
                    6,
                    navController,
                    navHostState
                )
            ),
        )
        // edit_profile and my_qr_code take no arguments, so neither route names which user it is
        // for.
        scope.nij(
            "edit_profile",
            content = ComposeUtils.routeContent(
                navController,
                24,
                2014120576,
                true
            ),
        )
        scope.nij(
            "my_qr_code",
            content = ComposeUtils.routeContent(
                navController,
                25,
                -1329014881,
                true
            ),
        )
        // showAddFriendDialog is optional. "user_profile/5" yields userId 5L and false, and
        // "user_profile/5?showAddFriendDialog=true" yields true.
        scope.nij(
            "user_profile/{userId}?showAddFriendDialog={showAddFriendDialog}",
            arguments = listOf<NamedNavArgument>(nwk("userId") {
                type = NavType.Companion.LongType
            }, nwk("showAddFriendDialog") {
                type = NavType.Companion.BoolType
                defaultValue = false
            }),
            content = ComposeUtils.routeContent(
                navController,
                26,
                -377183042,
                true
            ),
        )
        scope.nij(
            "privacy_settings",
            content = ComposeUtils.routeContent(
                navController,
                27,
                574648797,
                true
            ),
        )
        scope.nij(
            "notification_settings",
            content = ComposeUtils.routeContent(
                navController,
                29,
                1526480636,
                true
            ),
        )
        // invite_members, group_files and group_join_requests each take a Long groupId and use
        // AppNavGraphContent with 0, 1 and 2.
        scope.nij(
            "invite_members/{groupId}",
            arguments = listOf(nwk("groupId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                -1816654821,
                true,
                AppNavGraphContent(
                    navController,
                    0
                )
            ),
        )
        scope.nij(
            "group_files/{groupId}",
            arguments = listOf(nwk("groupId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                -864822982,
                true,
                AppNavGraphContent(
                    navController,
                    1
                )
            ),
        )
        scope.nij(
            "group_join_requests/{groupId}",
            arguments = listOf(nwk("groupId") {
                type = NavType.Companion.LongType
            }),
            content = composableLambdaInstance(
                87008857,
                true,
                AppNavGraphContent(
                    navController,
                    2
                )
            ),
        )
        // The route has four path segments plus three optional query parameters.
        // "call/1/2/true/false" yields callId 1L, targetUserId 2L, isVideo true and isIncoming
        // false, with callerName at its default and token and channel null.
        scope.nij(
            "call/{callId}/{targetUserId}/{isVideo}/{isIncoming}?callerName={callerName}&token={token}&channel={channel}",
            arguments = listOf<NamedNavArgument>(nwk("callId") {
                type = NavType.Companion.LongType
            }, nwk("targetUserId") {
                type = NavType.Companion.LongType
            }, nwk("isVideo") {
                type = NavType.Companion.BoolType
                defaultValue = false
            }, nwk("isIncoming") {
                type = NavType.Companion.BoolType
                defaultValue = false
            }, nwk("callerName") {
                type = NavType.Companion.StringType
                defaultValue = ""
            }, nwk("token") {
                type = NavType.Companion.StringType
                // A null default on a StringType argument is accepted only because nullable is set
                // to true. Navigation rejects a null default for a non-nullable argument when the
                // graph is built.
                nullable = true
                defaultValue = null
            }, nwk("channel") {
                type = NavType.Companion.StringType
                nullable = true
                defaultValue = null
            }),
            enterTransition = NoEnterTransition,
            exitTransition = NoneExitTransition,
            popEnterTransition = NoEnterTransition2,
            popExitTransition = NoExitTransitionAlt,
            content = composableLambdaInstance(
                1038840696,
                true,
                AppNavGraphContent(
                    navController,
                    4
                )
            ),
        )
        // favorites, favorites/select, feedback, about_us and login_history take no arguments and
        // use AppNavGraphContent with 5 to 9 in registration order.
        scope.nij(
            "favorites",
            content = composableLambdaInstance(
                1990672535,
                true,
                AppNavGraphContent(
                    navController,
                    5
                )
            ),
        )
        scope.nij(
            "favorites/select",
            content = composableLambdaInstance(
                1456136513,
                true,
                AppNavGraphContent(
                    navController,
                    6
                )
            ),
        )
        scope.nij(
            "feedback",
            content = composableLambdaInstance(
                -1886998944,
                true,
                AppNavGraphContent(
                    navController,
                    7
                )
            ),
        )
        scope.nij(
            "about_us",
            content = composableLambdaInstance(
                -935167105,
                true,
                AppNavGraphContent(
                    navController,
                    8
                )
            ),
        )
        scope.nij(
            "login_history",
            content = composableLambdaInstance(
                16664734,
                true,
                AppNavGraphContent(
                    navController,
                    9
                )
            ),
        )
    }
}
