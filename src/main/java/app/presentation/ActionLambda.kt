/*
 * Routes one callable object to many different behaviours, chosen by kind, each using the single
 * captured value. Some kinds act in Compose UI: they restyle the window bars, select a tab, clear
 * focus or fill a lazy list. Others update a view model's state flow with a compare-and-set loop
 * and then launch a coroutine in viewModelScope. The rest walk heap-dump data: they filter
 * instances, classify references, follow "next" links and read fixed-size id records. The generic
 * invoke casts its argument and hands it to an inline branch or a typed overload, so a caller must
 * pass the type its kind expects.
 */
package app.presentation

import android.app.Activity
import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.garvira.zone.app.domain.model.Message
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.domain.model.PrivacySettings
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import kotlin.jvm.internal.Lambda
import app.ui.compose.EffectDisposer
import app.core.CoroutineDispatchers
import common.FieldLookup
import compat.SuspendedContinuation
import androidx.core.view.WindowCompat
import files.FilePath
import files.FileSystemWrapper
import app.heap.ArrayObject
import app.heap.ChatTimeline
import heap.ClassEntry
import heap.ClassNameMatcher
import heap.ColorTokens
import app.heap.HeapInstance
import app.heap.HeapObject
import heap.MenuCardColors
import app.heap.MessageItem
import app.font.MultiHandler
import app.heap.ObjectIdValue
import heap.PlaceholderFuture
import app.heap.Predicate
import app.heap.PrimitiveObject
import app.heap.TypedIdValue
import app.heap.ValueSource
import heap.dump.ByteArrayReader
import heapdump.HeapEntry
import heapdump.IndexedEntryLambda
import heapdump.MessageQuote
import heap.dump.MomentSequenceItem
import heapdump.SortedRecords
import jobs.ActionJob
import keys.KeyRegistry
import chat.components.LazyItemContentLambda
import apm.TrackerRegistry
import app.moments.DeleteCreationLambda
import moments.ItemTypeLambda
import profile.AcceptFriendRequestCoroutine
import app.profile.ui.PrivacySettingsUiState
import profile.ProfileItemType
import profile.ProfileListState
import app.profile.ui.SavePrivacySettingsCoroutine
import app.profile.ui.SettingUpdater
import app.profile.ui.UserProfileUiState
import records.IdRecord
import messenger.ComponentHolder
import app.group.ui.GroupTab
import toggles.ToggleState
import app.call.ui.WindowStyleEffect
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * One lambda class shared by many call sites: [kind] selects the behaviour and
 * [captured] holds the value the lambda closes over.
 */
class ActionLambda(@JvmField val captured: Any?, @JvmField val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * For kind 3 this returns an EffectDisposer over the CallViewModel. Any other kind treats
     * captured as a View, paints both system bars one fixed color and turns off light bar
     * appearance.
     */
    fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return when (kind) {
            3 -> EffectDisposer(captured as CallViewModel, 4)
            else -> {
    val view = captured as View
    // This cast needs the view's own context to be an Activity; a wrapped context throws
    // ClassCastException.
    val window = (view.context as Activity).window
    val statusBarColor = window.statusBarColor
    val navigationBarColor = window.navigationBarColor
    window.statusBarColor = Color(0xFF1A1A2E).toArgb()
    window.navigationBarColor = Color(0xFF1A1A2E).toArgb()
    val controller = WindowCompat.getInsetsController(window, view)
    controller.isAppearanceLightStatusBars = false
    controller.isAppearanceLightNavigationBars = false
    // Restores the previous bar colors when the effect is disposed
    WindowStyleEffect(window, statusBarColor, navigationBarColor, view, 0)
}
        }
    }

    /**
     * A mismatched argument type throws ClassCastException, because each branch casts p1 to what
     * its kind needs.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kind 0 writes "(this)" for an element that is the collection itself, so a collection
            // that contains itself does not recurse without end.
            0 -> if (p1 === captured as CollectionBase) "(this)" else p1.toString()
            1 -> {
    // Kind 1 returns true only when the key is unused. For example, with reserved {"a"}, group
    // keys {"b"} and extra {"c"}, "b" gives false and "d" gives true.
    val entry = p1 as String
    val registry = captured as KeyRegistry
    val groupKeys = ArrayList<String>()
    for (group in registry.groups.value.values) {
        groupKeys.addAll(group.keys)
    }
    !(registry.reservedKeys + groupKeys + registry.extraKeys.value).contains(entry)
}
            2 -> invoke(p1 as Boolean)
            3 -> invoke(p1 as DisposableEffectScope)
            4 -> invoke(p1 as DisposableEffectScope)
            5 -> {
    // Kind 5 passes the conversation id and message id to the captured two-argument callback,
    // drops its result and returns Unit.
    val message = p1 as Message
    (captured as Function2<Any?, Any?, Any?>).invoke(message.conversationId, message.id)
    Unit
}
            6 -> {
    val tab = p1 as GroupTab
    (captured as MutableIntState).intValue = tab.index
    Unit
}
            7 -> onMomentSelected(p1 as Moment)
            8 -> onMomentSelected(p1 as Moment)
            9 -> {
    // Kind 9 ignores the tap position; any tap clears focus.
    p1 as Offset
    (captured as FocusManager).clearFocus()
}
            10 -> {
    val scope = p1 as LazyListScope
    // Kind 10 has no item key, so items are keyed by position. ItemTypeLambda supplies the content
    // type and LazyItemContentLambda draws entry i.
    val entries = ((captured as State<*>).value as ProfileListState).items
    val contentType = ProfileItemType.INSTANCE
    scope.items(
        entries.size,
        null,
        ItemTypeLambda(entries, 13, contentType),
        composableLambdaInstance(-632812321, true, LazyItemContentLambda(entries, 3))
            as @Composable LazyItemScope.(Int) -> Unit
    )
    Unit
}
            11 -> invoke(p1 as Boolean)
            12 -> {
    // Kind 12 first rewrites the UI state through copyWithDefaults, then launches the
    // accept-friend-request coroutine with this profile id.
    val profileId = (p1 as Number).toLong()
    val model = captured as UserProfileViewModel
    val state = model.uiStateFlow
    // If another writer replaced the state between the read and compareAndSet, the loop reads
    // again and retries, so no concurrent update is lost.
    while (true) {
        val value = state.value
        if (state.compareAndSet(
                value,
                UserProfileUiState.copyWithDefaults(
                    value as UserProfileUiState, null, null, null, false, false, false, false, false, false,
                    null, null, null, false, false, null, null, 57343
                )
            )
        ) break
    }
    model.viewModelScope.launch(block = AcceptFriendRequestCoroutine(model, profileId, null))
    Unit
}
            13, 14 -> {
    // Kinds 13 and 14 act the same on normal and failed completion, because the throwable is
    // ignored. Kind 13 resumes the continuation with Unit and kind 14 finishes the job.
    p1 as Throwable?
    if (kind == 13) (captured as SuspendedContinuation).resumeWith(Result.success(Unit))
    else (captured as ActionJob).finish()
    Unit
}
            15 -> (captured as FileSystemWrapper).onPathResult(p1 as FilePath, "listRecursively")
            16 -> matchesTarget(p1 as HeapObject?)
            17 -> matchesTarget(p1 as HeapObject?)
            18 -> {
    // Kind 18 wraps the numeric id in a PlaceholderFuture tied to the array's graph.
    MessageItem((captured as ArrayObject).graph, PlaceholderFuture((p1 as Number).toLong()))
}
            19 -> buildDestroyedTask(p1 as IndexedValue<*>)
            20 -> buildDestroyedTask(p1 as IndexedValue<*>)
            21 -> {
    // Kind 21 classifies a reference. A TypedIdValue gives true with no class entry, and any other
    // non-object-id value gives false.
    val pair = p1 as Pair<*, *>
    val sourceObject = pair.component1() as HeapObject?
    val ref = pair.component2() as ValueSource?
    var entry: HeapEntry? = null
    if (ref is TypedIdValue) {
        entry = HeapEntry(ref, true, null)
    } else if (ref is ObjectIdValue) {
        val payload = (captured as ComponentHolder).payload as Map<*, *>
        // The class entry is looked up by the source object's class id. A source of any other type
        // throws NoWhenBranchMatchedException.
        val resolved = when (sourceObject) {
            is PrimitiveObject -> payload[sourceObject.classId()]
            is ChatTimeline -> payload[sourceObject.instanceClassId()]
            is ArrayObject -> payload[sourceObject.classId()]
            is HeapInstance -> payload[sourceObject.classId()]
            else -> throw NoWhenBranchMatchedException()
        } as ClassEntry?
        if (resolved !is MenuCardColors) {
            // A MenuCardColors entry leaves the result null. A ColorTokens entry gives true and
            // carries that entry, and anything else, including a missing entry, gives false.
            entry = if (resolved is ColorTokens) HeapEntry(ref, true, resolved) else HeapEntry(ref, false, null)
        }
    } else {
        entry = HeapEntry(ref, false, null)
    }
    entry
}
            22 -> {
    // Kind 22's captured value is the kind-23 lambda, whose own captured value holds the
    // MessageQuote. It returns the instance in "next", and a null result ends generateSequence.
    val quote = (captured as ActionLambda).captured as MessageQuote
    val next = (p1 as ChatTimeline).readField(quote.className, "next")
    next!!.valueAsInstance()
}
            23 -> {
    // Kind 23 returns a null sequence, not an empty one, for a null reference. Otherwise the lazy
    // chain starts at the referenced instance.
    val source = p1 as MessageItem
    var chain: Sequence<Any>? = null
    if (source.isNonNullReference()) {
        val rootId = source.asObject()!!.asInstance()!!
        chain = generateSequence<Any>(rootId, ActionLambda(this, 22))
    }
    chain
}
            else -> {
    // Record i starts at i*recordSize, and its id is read there as a long or an int. The value
    // reader covers valueSize bytes after idSize. For example, recordSize 12, idSize 4 and index 2
    // put the id at 24 and the values at 28.
    val index = (p1 as Number).toInt()
    val records = captured as SortedRecords
    val recordSize = records.recordSize
    val position = index * recordSize + records.idSize
    val idOffset = index * recordSize
    val bytes = records.bytes
    val longIdentifiers = records.longIdentifiers
    val id = if (longIdentifiers) CoroutineDispatchers.readLong(idOffset, bytes) else CoroutineDispatchers.readInt(idOffset, bytes)
    val reader = ByteArrayReader(bytes, position, records.valueSize, longIdentifiers)
    IdRecord(id, reader)
}
        }
    }

    /**
     * Kind 2 ignores enabled and flips the toggle. Kind 11 applies SettingUpdater(enabled) to the
     * settings in a compare-and-set loop, then saves.
     */
    fun invoke(enabled: Boolean) {
        when (kind) {
            2 -> {
    val toggle = captured as ToggleState
    val next = toggle.toggled()
    toggle.modeState.value = next
}
            else -> {
    val model = captured as PrivacySettingsViewModel
    val transform = SettingUpdater(enabled, 5)
    val state = model.uiStateFlow
    // The new settings are recomputed from each read in the loop below, and the save uses the
    // settings that were stored.
    var settings: PrivacySettings
    while (true) {
        val value = state.value
        settings = transform.invoke((value as PrivacySettingsUiState).settings) as PrivacySettings
        if (state.compareAndSet(
                value,
                PrivacySettingsUiState.copyWithDefaults(value, settings, false, null, 6)
            )
        ) break
    }
    model.viewModelScope.launch(block = SavePrivacySettingsCoroutine(model, settings, null))
}
        }
    }

    /**
     * Kind 16 matches only ChatTimeline instances of the matcher's class whose mFragmentManager is
     * a null reference. Kind 17 matches when any tracker predicate accepts the object, so an empty
     * registry gives false.
     */
    fun matchesTarget(heapObject: HeapObject?): Boolean {
        return when (kind) {
            16 -> {
    if (heapObject is ChatTimeline) {
        val matcher: ClassNameMatcher = captured as MultiHandler
        if (heapObject.instanceOf(matcher.className) &&
            FieldLookup.requireField(heapObject, matcher.className, "mFragmentManager").value.isNullReference()
        ) {
            return true
        }
    }
    false
}
            else -> ((captured as TrackerRegistry).items as Iterable<Predicate>).any { it.matches(heapObject) }
        }
    }

    /**
     * Kind 7 launches deletion of the moment in viewModelScope, while kind 8 selects it in
     * FriendsViewModel.
     */
    fun onMomentSelected(moment: Moment) {
        when (kind) {
            7 -> {
    val model = captured as GedadaSimpleCreationViewModel
    val id = moment.id
    model.viewModelScope.launch(block = DeleteCreationLambda(model, id, null))
}
            else -> (captured as FriendsViewModel).selectMoment(moment.id, null)
        }
    }

    /**
     * Kind 19 yields an item only when the record's activity exists and its mDestroyed is true. A
     * null activity, a missing field or false gives null. Kind 20 yields an item for every
     * timeline.
     */
    fun buildDestroyedTask(indexed: IndexedValue<*>): MomentSequenceItem? {
        return when (kind) {
            19 -> {
    val index = indexed.component1()
    val activityField = (indexed.component2() as ChatTimeline)
        .readField("android.app.ActivityThread\$ActivityClientRecord", "activity")
    // The !! throws if the record has no activity field.
    val activityRecord = activityField!!.valueAsInstance()
    var task: MomentSequenceItem? = null
    if (activityRecord != null) {
        val destroyed = activityRecord.readField("android.app.Activity", "mDestroyed")
            ?.value?.asBoolean()
        if (destroyed == true) {
            task = MomentSequenceItem(activityRecord.objectId, false, IndexedEntryLambda(this, index, 0))
        }
    }
    task
}
            else -> {
    val index = indexed.component1()
    val timeline = indexed.component2() as ChatTimeline
    MomentSequenceItem(timeline.objectId, false, IndexedEntryLambda(this, index, 1))
}
        }
    }
}
