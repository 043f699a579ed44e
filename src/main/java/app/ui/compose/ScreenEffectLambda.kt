/*
 * Bundles many small UI callbacks into one class, where kind picks the behavior and captured1,
 * captured2 and captured3 hold its inputs, cast on every call. The generic invoke(Any?) is the
 * entry point and routes each kind to inline code or to a typed overload for effects, lazy list
 * content, strings, booleans or throwables, which branch on kind again. A captured value of the
 * wrong type throws ClassCastException, and the meaning of each slot changes from kind to kind.
 */
package app.ui.compose

import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LifecycleOwner
import app.channels.ChannelMarkers
import app.channels.ElementChannel
import app.concurrent.ContextExecutors
import app.coroutines.CoroutineErrors
import kotlinx.coroutines.CoroutineScope
import app.effects.DialogRouteNavigator
import app.effects.ResourceDisposer
import app.entries.EntrySource
import app.group.Section
import app.group.SectionSelector
import app.group.SectionSelectors
import app.group.UpdateGroupTask
import app.input.InputValidation
import app.logging.AppLog
import app.mapping.EntryMapper
import app.navigation.BackStackEntry
import app.navigation.Destination
import app.navigation.EntryNavigator
import app.navigation.entries.BackStackEntryFactory
import app.notification.UndeliveredElements
import app.paging.PagedListItems
import app.paging.PagedListState
import app.paging.PagedSelectors
import app.scan.BarcodeMappers
import app.scan.DeniedNoticeTask
import app.scan.DeniedSnackbarTask
import app.select.SelectState
import app.tasks.CallbackRunnable
import app.ui.common.IndexedRowContent
import app.ui.common.ListSelector
import app.ui.common.LoadMoreContent
import app.ui.common.RowContent
import app.ui.common.ScrollToItemTask
import app.ui.common.SectionContent
import app.ui.common.Texts
import app.ui.items.SectionItemContent
import app.ui.lists.HeaderContent
import app.ui.lists.ItemSelectors
import app.ui.lists.LabeledRowContent
import app.workbench.IndexedSelector
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.GroupRole
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.presentation.chat.ChatViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

@Suppress("UNCHECKED_CAST")
class ScreenEffectLambda(
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val kind: Int
) :
    Function1<Any?, Any?> {

    /**
     * Reached for kinds 0, 2 and 8; kind 8, and any other kind, falls to the barcode branch.
     */
    fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (kind) {
            0 -> {
                val dispatcher = captured1 as OnBackPressedDispatcher
                val owner = captured2 as LifecycleOwner
                val callback = captured3 as BackCallback
                // The callback is bound to the owner's lifecycle, and EffectDisposer kind 1
                // removes this same callback when the effect ends.
                dispatcher.addCallback(owner, callback)
                return EffectDisposer(callback, 1)
            }

            2 -> {
                val list = captured1 as SnapshotStateList<BackStackEntry>
                val entry = captured2 as BackStackEntry
                // The entry joins the snapshot list as soon as the effect starts; the disposer
                // receives the navigator, the entry and the list.
                list.add(entry)
                val navigator = captured3 as DialogRouteNavigator
                return ResourceDisposer(navigator, entry, list, 0)
            }

            else -> {
                val state = captured1 as MutableState<Any?>
                val scanner = captured2 as BarcodeScanner
                val service = captured3 as ExecutorService
                return ResourceDisposer(state, scanner, service, 2)
            }
        }
    }

    /**
     * Emits lazy list content for kinds 5, 6, 13 and, through the last branch, 15.
     */
    fun invoke(scope: LazyListScope) {
        when (kind) {
            5 -> {
                val list = captured1 as List<*>
                val key = ItemSelectors.entryKey
                val function = captured2 as Function1<*, *>
                val function1 = captured3 as Function0<*>
                val contentType = ItemSelectors.entryContentType
                // A null key selector lets Compose key rows by position; when keys are set, each
                // must be unique across the whole list or Compose throws.
                scope.items(
                    list.size,
                    if (key != null) ListSelector(list, 8, key) else null,
                    ListSelector(list, 9, contentType),
                    composableLambdaInstance(-632812321, true, RowContent(list, function, function1))
                            as @Composable LazyItemScope.(Int) -> Unit
                )
            }

            6 -> {
                val list = captured1 as List<*>
                // A single header built from the whole list comes first, then one row per element,
                // and each row also gets the captured string.
                scope.item(
                    content = composableLambdaInstance(-684208379, true, HeaderContent(list))
                            as @Composable LazyItemScope.() -> Unit
                )
                val key = ItemSelectors.rowKey
                val s = captured2 as String
                val function = captured3 as Function1<*, *>
                val contentType = ItemSelectors.rowContentType
                scope.items(
                    list.size,
                    if (key != null) ListSelector(list, 12, key) else null,
                    ListSelector(list, 13, contentType),
                    composableLambdaInstance(-632812321, true, LabeledRowContent(list, s, function))
                            as @Composable LazyItemScope.(Int) -> Unit
                )
            }

            13 -> {
                val sections = captured1 as List<Section>
                val function = captured2 as Function1<*, *>
                val function1 = captured3 as Function1<*, *>
                for (section in sections) {
                    // Each section adds a header keyed from the section- prefix and its key, then
                    // its own items; lazy list keys must be unique, so section keys must not
                    // repeat.
                    scope.item(
                        key = Texts.concat("section-", section.key),
                        content = composableLambdaInstance(893709381, true, SectionContent(section, 6))
                                as @Composable LazyItemScope.() -> Unit
                    )
                    val key = SectionSelectors.itemKey
                    val contentType = SectionSelectors.itemContentType
                    val items = section.items
                    scope.items(
                        items.size,
                        if (key != null) SectionSelector(items, 6, key) else null,
                        SectionSelector(items, 7, contentType),
                        composableLambdaInstance(-632812321, true, SectionItemContent(items, 1, function, function1))
                                as @Composable LazyItemScope.(Int) -> Unit
                    )
                }
            }

            else -> {
                val state = captured1 as PagedListState
                val items = state.items
                val key = PagedSelectors.itemKey
                val function = captured2 as Function1<*, *>
                val contentType = PagedSelectors.itemContentType
                scope.items(
                    items.size,
                    if (key != null) IndexedSelector(items, 14, key) else null,
                    IndexedSelector(items, 15, contentType),
                    composableLambdaInstance(-632812321, true, IndexedRowContent(items, 7, function))
                            as @Composable LazyItemScope.(Int) -> Unit
                )
                // At most one footer follows the items: the loading item while isLoadingMore is
                // true, otherwise the trigger when canLoadMore is true. If both flags are set, the
                // loading item wins.
                if (state.isLoadingMore) {
                    scope.item(
                        key = "loading_more",
                        content = PagedListItems.loadingMore as @Composable LazyItemScope.() -> Unit
                    )
                } else if (state.canLoadMore) {
                    scope.item(
                        key = "load_more_trigger",
                        content = composableLambdaInstance(
                            208158535, true,
                            LoadMoreContent(12, state, captured3 as Function0<*>)
                        ) as @Composable LazyItemScope.() -> Unit
                    )
                }
            }
        }
    }

    fun invoke(s: String) {
        when (kind) {
            11 -> {
                val model = captured1 as GroupViewModel
                // A null group throws NullPointerException here, before anything is launched.
                val value = (captured2 as State<Group?>).value!!
                val id = value.id
                // The update runs in the view model scope with the new text, and the captured3
                // flag is set false right away without waiting for it to finish.
                model.viewModelScope.launch(block = UpdateGroupTask(model, id, null, null, s, null, null, null, null, null, null, null, null))
                (captured3 as MutableState<Boolean>).value = false
            }

            else -> {
                val state = captured1 as MutableState<String>
                // Text is cut to its first 200 characters, so a 250-character paste keeps 200
                // while shorter text stays whole. The captured3 flag then becomes true only if the
                // captured2 flag reads false and the cut text parses.
                val s1 = s.take(200)
                state.value = s1
                (captured3 as MutableState<Boolean>).value =
                    !InputValidation.readFlag(captured2 as MutableState<*>) &&
                            InputValidation.parseInput(state.value) != null
            }
        }
    }

    /**
     * Serves kinds 16 and 17; the Throwable argument itself is never used.
     */
    fun invoke(e: Throwable) {
        when (kind) {
            // Kind 16 does nothing when captured1 is the no-value marker. An exception thrown by
            // the callback is caught and sent to the coroutine error handler with the select
            // context.
            16 -> if (captured1 !== ChannelMarkers.noValue) {
                val onUndeliveredElement = (captured2 as ElementChannel).onUndeliveredElement
                val context = (captured3 as SelectState).context
                val e1 = UndeliveredElements.callUndeliveredElementCatching(onUndeliveredElement, captured1, null)
                if (e1 != null) {
                    CoroutineErrors.handle(context, e1)
                }
            }

            else -> {
                // Here the callback is captured1 and the element is captured2, the reverse of the
                // kind 16 layout, and the context is captured3.
                val function = captured1 as Function1<*, *>
                val context = captured3 as CoroutineContext
                val e1 = UndeliveredElements.callUndeliveredElementCatching(function, captured2, null)
                if (e1 != null) {
                    CoroutineErrors.handle(context, e1)
                }
            }
        }
    }

    fun invoke(z: Boolean) {
        when (kind) {
            // Kind 7 runs captured1 on true; on false it launches a snackbar task in the captured2
            // scope using the captured3 host state.
            7 -> if (z) {
                (captured1 as Function0<*>).invoke()
            } else {
                (captured2 as CoroutineScope).launch(block = DeniedSnackbarTask(captured3 as SnackbarHostState, null))
            }

            else -> {
                (captured2 as MutableState<Boolean>).value = z
                // Kind 10 has already stored the answer in the captured2 state; only false
                // launches a notice, and here the scope is captured1, unlike kind 7.
                if (!z) {
                    (captured1 as CoroutineScope).launch(block = DeniedNoticeTask(captured3 as SnackbarHostState, null))
                }
            }
        }
    }

    /**
     * Each kind either runs inline or goes to a typed overload after p0 is cast, and Unit is
     * returned when there is no other result. Unlisted kinds fall to the last branch and expect an
     * EntrySource.
     */
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> return invoke(p0 as DisposableEffectScope)

            1 -> {
                val entry = p0 as BackStackEntry
                var result: BackStackEntry? = null
                // An entry whose destination is not a Destination yields null, as does a null
                // result from navigate.
                val destination = entry.destination as? Destination
                if (destination != null) {
                    val navigator = captured1 as EntryNavigator
                    entry.arguments()
                    Texts.consume(captured3)
                    val navigated = navigator.navigate(destination)
                    if (navigated != null) {
                        // If navigate returns an equal destination, the original entry is reused;
                        // a different destination gets a newly built entry.
                        if (navigated == destination) {
                            result = entry
                        } else {
                            val state = navigator.state()
                            // The new entry uses withDefaultArgs applied to the original
                            // arguments, plus the host's context, lifecycle state and view model
                            // store owner.
                            val arguments = navigated.withDefaultArgs(entry.arguments())
                            val host = state.host
                            result = BackStackEntryFactory.create(
                                host.context, navigated, arguments,
                                host.hostLifecycleState(), host.viewModelStoreOwner
                            )
                        }
                    }
                }
                return result
            }

            2 -> return invoke(p0 as DisposableEffectScope)

            3 -> {
                val state = captured3 as MutableState<String>
                // Blank text, such as three spaces, is not sent; otherwise captured1 gets
                // captured2 and the current text.
                if (!state.value.isBlank()) {
                    (captured1 as Function2<String, String, Any?>).invoke(captured2 as String, state.value)
                }
                return Unit
            }

            4 -> {
                val message = p0 as Message
                val model = captured1 as ChatViewModel
                // The message is matched by id in the current list, and -1 means it is no longer
                // there.
                val index = model.messages.value.indexOfFirst { it.id == message.id }
                // The selection is reset even when the message is missing, but the scroll is
                // launched only for an index of zero or more.
                model.resetSelection()
                if (index >= 0) {
                    (captured2 as CoroutineScope).launch(block = ScrollToItemTask(captured3 as LazyListState, index, null))
                }
                return Unit
            }

            5, 6, 13, 15 -> {
                invoke(p0 as LazyListScope)
                return Unit
            }

            7, 10 -> {
                invoke(p0 as Boolean)
                return Unit
            }

            8 -> return invoke(p0 as DisposableEffectScope)

            9 -> {
                val list = p0 as List<Any?>
                // The sequence is lazy, so mapping stops at the first non-null raw value; an empty
                // list or all-null values give null, and nothing happens.
                val s = list.asSequence().mapNotNull(BarcodeMappers.rawValue as (Any?) -> String?).firstOrNull()
                // compareAndSet lets only the first call that finds the flag false continue, so
                // later scans are dropped while the flag stays true.
                if (s != null && (captured1 as AtomicBoolean).compareAndSet(false, true)) {
                    AppLog.tree.i("[ScanQr] QR raw value: %s", s)
                    val executor = ContextExecutors.mainExecutor(captured2 as Context)
                    val function = captured3 as Function1<*, *>
                    // The callback is posted to the main executor of the captured context,
                    // together with the raw value.
                    executor.execute(CallbackRunnable(23, function, s))
                }
                return Unit
            }

            11, 14 -> {
                invoke(p0 as String)
                return Unit
            }

            12 -> {
                // Only an OWNER or ADMIN role in captured1 opens the member state, and a null role
                // does nothing; the member is stored before the flag becomes true.
                val participant = p0 as GroupMember
                val role = captured1 as GroupRole?
                if (role == GroupRole.OWNER || role == GroupRole.ADMIN) {
                    (captured2 as MutableState<GroupMember?>).value = participant
                    (captured3 as MutableState<Boolean>).value = true
                }
                return Unit
            }

            16, 17 -> {
                invoke(p0 as Throwable)
                return Unit
            }

            else -> {
                val source = p0 as EntrySource
                // Returns a lazy sequence, so EntryMapper runs on each entry only when the caller
                // iterates it.
                return source.entries().asSequence().map(EntryMapper(3, this, source))
            }
        }
    }
}
