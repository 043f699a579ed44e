/*
 * Bundles thirteen composable bodies, two heap checks and one indexed lookup into a single
 * two-argument function object, chosen by kind, with captured holding whatever that kind needs.
 * The generic invoke casts its arguments and routes kinds 0 through 12 to the Composer overload,
 * kinds 13 and 14 to the DiagnosticsReport overload, and any other kind to an IndexedValues
 * lookup. The composable kinds share one shape: skip when allowed, open an optional trace section,
 * build or reuse a remembered click callback, emit a Material widget, then close the trace. The
 * heap checks record their findings by appending strings to the report's notes, warnings and
 * errors lists.
 */
package app.chat.ui

import android.support.v4.media.session.ncd_2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.vector.ImageVector
import app.core.ReflectionHelpers
import app.heap.ChatTimeline
import app.heap.DiagnosticsReport
import app.heap.FragmentRef
import app.heap.IndexedValues
import app.profile.ui.DeactivateAccountButtonContent
import app.profile.ui.NotificationSettingsContent
import app.profile.ui.PrivacySettingsContent
import app.profile.ui.ProfileIcons
import app.profile.ui.ViewModelActionRef
import app.conversation.ui.ConversationLoadAction
import app.conversation.ui.DialogComposables
import app.group.ui.ChannelComposables
import app.group.ui.ClearErrorRef
import com.garvira.zone.app.data.remote.dto.SearchMsgType
import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.model.User
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.conversation.ConversationViewModel
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import favorites.FavoritesComposables
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KFunction

/**
 * captured must match the type its kind casts it to, or invoke throws ClassCastException. For
 * example, kind 2 needs a SearchMsgType, kind 14 a FragmentRef, and kind 15 an IndexedValues.
 */
class ScreenContentLambda3(
    val captured: Any,
    val kind: Int,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    /**
     * Returns Unit for kinds 0 through 14; only the fallback returns a value. With kind 15 and p1
     * = 3, it returns captured.valueAt(3), and p2 is ignored.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        when (kind) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 -> {
                // p2 arrives boxed, so Number.toInt() accepts any numeric box instead of requiring
                // an Integer.
                invoke(p1 as Composer, (p2 as Number).toInt())
                return Unit
            }

            13, 14 -> {
                invoke(p1 as DiagnosticsReport, p2 as ChatTimeline)
                return Unit
            }

            else -> {
                // The fallback also covers negative kinds, and p1 must be numeric there.
                val index = (p1 as Number).toInt()
                return (captured as IndexedValues).valueAt(index)
            }
        }
    }

    /**
     * Kind 13 checks a LifecycleRegistry instance. Every other kind that reaches this overload is
     * treated as the fragment check, so captured must be a FragmentRef.
     */
    operator fun invoke(
        report: DiagnosticsReport,
        instance: ChatTimeline,
    ) {
        when (kind) {
            13 -> {
                // Newer lifecycle versions call the field "state", older ones "mState"
                val stateField = instance.findField("androidx.lifecycle.LifecycleRegistry", "state")
                    ?: instance.findField("androidx.lifecycle.LifecycleRegistry", "mState")!!
                // resolveTarget follows the state reference to the enum constant, and the
                // java.lang.Enum name field supplies its text. Each !! throws NullPointerException
                // when the reference, the field or the text is absent, including when neither
                // field name was found.
                val stateName = stateField.resolveTarget()!!
                    .findField("java.lang.Enum", "name")!!
                    .reference.text!!
                // The note is always added before the comparison, so the observed state is
                // reported whether or not it counts as an error.
                report.notes.add("mState = $stateName")
                // Any state other than DESTROYED, for example RESUMED, adds an error next to the
                // note.
                if (stateName != "DESTROYED") {
                    report.errors.add("mState is not DESTROYED")
                }
            }

            else -> {
                val fragment = captured as FragmentRef
                // The manager field is looked up under the class named by fragment.identity, not
                // under the instance's own runtime class.
                val managerField = ReflectionHelpers.findField(
                    instance,
                    fragment.identity,
                    "mFragmentManager",
                )
                // A null manager reference goes to warnings and a non-null one goes to errors, so
                // each call adds to exactly one of the two lists.
                if (managerField.reference.isNull) {
                    report.warnings.add(
                        ReflectionHelpers.describe(managerField, "null"),
                    )
                } else {
                    report.errors.add(
                        ReflectionHelpers.describe(managerField, "not null"),
                    )
                }
                // The safe calls turn a missing field, a null reference or a missing text into
                // null. isNullOrEmpty also drops an empty tag, so no note is written in any of
                // those cases.
                val tag = instance.findField(fragment.identity, "mTag")?.reference?.text
                if (!tag.isNullOrEmpty()) {
                    report.notes.add("Fragment.mTag=$tag")
                }
            }
        }
    }

    /**
     * Kinds 0 through 11 each render their own body, and any other kind falls to the user-profile
     * button. The changed bits come from the caller and only decide whether the body may be
     * skipped. The remembered callbacks are keyed on the captured view model instance.
     */
    operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        when (kind) {
            0 -> {
                // The group is skipped only when the low two bits of changed equal 2 and the
                // composer reports that it may skip. For example, changed 6 gives 6 and 3 = 2,
                // while changed 7 gives 3, so the body runs.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Start and end are both guarded by isTraceInProgress, so no trace section is
                    // opened or closed while tracing is off.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1029869165,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.chat.ChatScreen.<anonymous> (ChatScreen.kt:584)",
                        )
                    }
                    // The replaceable group brackets the remembered slot so that rememberedValue
                    // reads the slot written here on the previous composition; start and end must
                    // stay paired.
                    composer.startReplaceableGroup(-379685662)
                    val viewModel = captured as ChatViewModel
                    val changedInstance = composer.changedInstance(viewModel)
                    var cacheValue = composer.rememberedValue()
                    // A new callback is built on the first composition, when the slot still holds
                    // Composer.Empty, or when a different view model instance arrives. Otherwise
                    // the stored callback is reused, so TextButton receives the same onClick
                    // object across recompositions.
                    if (changedInstance || cacheValue === Composer.Empty) {
                        cacheValue = ChatViewModelAction(viewModel, 2)
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as () -> Unit
                    composer.endReplaceableGroup()
                    // Only onClick and the content lambda are supplied here;
                    // ComposeSingletons.payloadLambda provides what the button shows.
                    TextButton(
                        onClick, null, false, null, null, null, null, null, null,
                        ComposeSingletons.payloadLambda, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            1 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1523554162,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.chat.ChatBubbleSurface.<anonymous>.<anonymous> (MessageItem.kt:618)",
                        )
                    }
                    // The captured two-argument function is handed to ncd_2.ndh together with the
                    // composer. The end trace event is emitted only when that call returns true.
                    if (ncd_2.ndh(0, captured as Function2<*, *, *>, composer)) {
                        traceEventEnd()
                    }
                }
            }

            2 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1651295226,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.chat.components.ChatSearchBar.<anonymous>.<anonymous>.<anonymous> (ChatSearchBar.kt:62)",
                        )
                    }
                    // The hint depends on the captured search type: SearchMsgType.ALL gets the
                    // plain search prompt, and any other type gets the prompt marking the keyword
                    // as an optional filter.
                    Text(
                        if ((captured as SearchMsgType) == SearchMsgType.ALL) {
                            "输入关键词搜索"
                        } else {
                            "输入关键词筛选（可选）"
                        },
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            3 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            758800867,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.conversation.ConversationListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ConversationListScreen.kt:298)",
                        )
                    }
                    // Same remembered-callback pattern as kind 0, keyed on the
                    // ConversationViewModel; it builds ConversationLoadAction with argument 2.
                    composer.startReplaceableGroup(-2127299179)
                    val viewModel = captured as ConversationViewModel
                    val changedInstance = composer.changedInstance(viewModel)
                    var cacheValue = composer.rememberedValue()
                    if (changedInstance || cacheValue === Composer.Empty) {
                        cacheValue = ConversationLoadAction(viewModel, 2)
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as () -> Unit
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick, null, false, null, null, null, null, null, null,
                        DialogComposables.payloadLambda, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            4 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            34906350,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.conversation.SettingsToggleItem.<anonymous> (ConversationSettingsScreen.kt:1949)",
                        )
                    }
                    // The captured vector is drawn without a content description and tinted with
                    // the theme's onSurfaceVariant colour, so the icon follows the active colour
                    // scheme.
                    Icon(
                        captured as ImageVector,
                        null,
                        null,
                        MaterialTheme.colorScheme.onSurfaceVariant,
                        composer,
                        48,
                        4,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            5 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            509407978,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.favorites.FavoritesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FavoritesScreen.kt:257)",
                        )
                    }
                    composer.startReplaceableGroup(-2110614032)
                    val favoritesViewModel = captured as FavoritesViewModel
                    val changedInstance = composer.changedInstance(favoritesViewModel)
                    var cacheValue = composer.rememberedValue()
                    // The lambda closes over the view model, which is why a new instance must
                    // rebuild it. Reusing the old lambda would call clearError on the previous
                    // view model.
                    if (changedInstance || cacheValue === Composer.Empty) {
                        cacheValue = { favoritesViewModel.clearError() }
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as () -> Unit
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick, null, false, null, null, null, null, null, null,
                        FavoritesComposables.actionLambda, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            6 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            745552022,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.friends.BlockedUserItem.<anonymous> (BlockedUsersScreen.kt:232)",
                        )
                    }
                    // The elvis falls back only when nickname is null. A null nickname with
                    // username u1 shows u1, but an empty nickname is shown as empty.
                    val user = captured as User
                    Text(
                        "确定将 ${user.nickname ?: user.username} 移出黑名单吗？",
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            7 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1963676102,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.group.GroupFilesScreen.<anonymous>.<anonymous> (GroupFilesScreen.kt:577)",
                        )
                    }
                    // The captured object must be a GroupFile, and its name is placed inside the
                    // corner brackets of the delete-confirmation text.
                    Text(
                        "确定要删除「${(captured as GroupFile).name}」吗？此操作不可恢复。",
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            8 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1012950965,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.group.GroupJoinRequestsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GroupJoinRequestsScreen.kt:96)",
                        )
                    }
                    val groupJoinRequestsViewModel = captured as GroupJoinRequestsViewModel
                    // Here the cast happens before the group opens, so a wrong captured type
                    // throws before any group is started.
                    composer.startReplaceableGroup(8005394)
                    val changedInstance = composer.changedInstance(groupJoinRequestsViewModel)
                    var cacheValue = composer.rememberedValue()
                    if (changedInstance || cacheValue === Composer.Empty) {
                        // ClearErrorRef is stored as the remembered value and is rebuilt only
                        // under the same instance-change rule as the other kinds.
                        cacheValue = ClearErrorRef(groupJoinRequestsViewModel)
                        composer.updateRememberedValue(cacheValue)
                    }
                    // The stored object is read back as a KFunction and then cast to () -> Unit
                    // for TextButton; both casts succeed only if the object implements both types.
                    val onClick = cacheValue as KFunction<*>
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick as () -> Unit, null, false, null, null, null, null, null, null,
                        ChannelComposables.headerLambda, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            9 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -201805946,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.profile.NotificationSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NotificationSettingsScreen.kt:91)",
                        )
                    }
                    val notificationSettingsViewModel = captured as NotificationSettingsViewModel
                    composer.startReplaceableGroup(2146310412)
                    val changedInstance = composer.changedInstance(notificationSettingsViewModel)
                    var cacheValue = composer.rememberedValue()
                    if (changedInstance || cacheValue === Composer.Empty) {
                        // Kinds 9, 10 and the fallback all remember a ViewModelActionRef built
                        // from their own view model. They pass 3, 4 and 6 respectively, and each
                        // reads it back through the KFunction cast.
                        cacheValue = ViewModelActionRef(notificationSettingsViewModel, 3)
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as KFunction<*>
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick as () -> Unit, null, false, null, null, null, null, null, null,
                        NotificationSettingsContent.content, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            10 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1980678559,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.profile.PrivacySettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PrivacySettingsScreen.kt:66)",
                        )
                    }
                    val privacySettingsViewModel = captured as PrivacySettingsViewModel
                    composer.startReplaceableGroup(-1911291796)
                    val changedInstance = composer.changedInstance(privacySettingsViewModel)
                    var cacheValue = composer.rememberedValue()
                    if (changedInstance || cacheValue === Composer.Empty) {
                        // Same remembered-reference pattern as kind 9, keyed on the
                        // PrivacySettingsViewModel with argument 4.
                        cacheValue = ViewModelActionRef(privacySettingsViewModel, 4)
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as KFunction<*>
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick as () -> Unit, null, false, null, null, null, null, null, null,
                        PrivacySettingsContent.content, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            11 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1647253879,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.profile.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:231)",
                        )
                    }
                    composer.startReplaceableGroup(1422074794)
                    val viewModel = captured as SettingsViewModel
                    val changedInstance = composer.changedInstance(viewModel)
                    var cacheValue = composer.rememberedValue()
                    // Same closure pattern as kind 5: the lambda captures the SettingsViewModel
                    // and is replaced whenever that instance changes.
                    if (changedInstance || cacheValue === Composer.Empty) {
                        cacheValue = { viewModel.clearError() }
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as () -> Unit
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick, null, false, null, null, null, null, null, null,
                        DeactivateAccountButtonContent.content, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -667302855,
                            changed,
                            -1,
                            "com.garvira.zone.app.presentation.profile.UserProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (UserProfileScreen.kt:244)",
                        )
                    }
                    // The fallback body serves kind 12 from the generic invoke, and any kind above
                    // 11 passed straight to this overload.
                    val userProfileViewModel = captured as UserProfileViewModel
                    composer.startReplaceableGroup(-1838268087)
                    val changedInstance = composer.changedInstance(userProfileViewModel)
                    var cacheValue = composer.rememberedValue()
                    if (changedInstance || cacheValue === Composer.Empty) {
                        // Built with argument 6 and keyed on the UserProfileViewModel instance, so
                        // switching profiles' view models replaces the stored reference.
                        cacheValue = ViewModelActionRef(userProfileViewModel, 6)
                        composer.updateRememberedValue(cacheValue)
                    }
                    val onClick = cacheValue as KFunction<*>
                    composer.endReplaceableGroup()
                    TextButton(
                        onClick as () -> Unit, null, false, null, null, null, null, null, null,
                        ProfileIcons.content, composer, 805306368, 510,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
