/*
 * A single zero-argument function object that holds one captured value and an integer selector,
 * and runs one of many unrelated actions picked by that selector. invoke switches on the selector.
 * Some branches build and return an object from the captured value, such as a saved-state lookup,
 * a database open helper, a Compose state or a list of class-path roots. Selectors 5, 6, 8 to 10
 * and 12 to 18 hand off to invoke_2 and return Unit, and invoke_2 performs the side effects:
 * atomic state updates, coroutine launches, dialog window styling and list appends. The captured
 * value must be the type each branch casts it to, or the cast throws ClassCastException.
 */
package androidx.lifecycle

import android.database.sqlite.SQLiteOpenHelper
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.window.DialogWindowProvider
import app.call.ui.CallUiState
import com.garvira.zone.app.presentation.call.CallViewModel
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel
import com.garvira.zone.app.presentation.group.GroupViewModel
import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel
import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import com.garvira.zone.app.presentation.profile.LoginHistoryViewModel
import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import com.garvira.zone.app.presentation.profile.UserProfileViewModel
import core.SourceBuffers
import dbframework.DatabaseConfig
import dbframework.DatabaseOpenHelper
import drawable.DrawableCallbackAdapter
import favorites.FavoritesUiState
import app.io.ZipFileEntries
import app.heap.ChatTimeline
import heap.ClassInstanceFilter
import heap.DumpGraph
import heap.InstanceMapper
import heap.dump.HeapMapper
import heap.dump.NativeAllocationHint
import heap.index.NativeSizeMapper
import mainthread.ActionLambdaHolder
import app.moments.DailyReportDraftUi
import navigation.NavigatorContext
import navigation.NavigatorHolder
import paths.PathConverter
import app.profile.ui.ConversationCreator
import app.profile.ui.LoginHistoryLoader
import app.profile.ui.ObserveConversationsJob
import app.profile.ui.RealNameAuthSuspendLambda
import app.profile.ui.RealNameAuthUiState
import profile.SettingsUiState
import zip.ClassLoaderScan
import zip.EntryFilter
import zip.ZipEntryRecord
import zip.ZipUtils
import java.io.File
import java.io.IOException
import java.net.URI
import java.time.LocalDate
import java.util.Collections
import java.util.jar.JarFile
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * ngj is the single captured value every branch reads, and ncb picks the branch; the same pair is
 * read by invoke and invoke_2, so a selector routed to invoke_2 must have a matching case there or
 * fall to its else branch.
 */
class nxk_2(@JvmField val ngj: Any?, @JvmField val ncb: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (this.ncb) {
            0 -> {
                // The captured value must be an nxu_2; it and a fresh nfa_2 build an ndr_2, whose
                // nan is then called with the target class and the fixed key string.
                val owner = this.ngj as nxu_2
                val factory = nfa_2()
                return ndr_2(owner, factory).nan(nqe_2::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM")
            }
            1 -> {
                // The cast only checks the captured type; the returned NavigatorHolder is built
                // without using it.
                this.ngj as NavigatorContext
                return NavigatorHolder()
            }
            2 -> {
                return androidx.room.nwx_2.`_access$createNewStatement`(this.ngj as androidx.room.nwx_2)
            }
            3 -> {
                val config = this.ngj as DatabaseConfig
                val name = config.name
                // A null name, or a config that did not ask for the no-backup directory, passes
                // the name through unchanged; otherwise the name becomes an absolute path under
                // getNoBackupFilesDir, so a name "app.db" ends up as that directory plus
                // "/app.db".
                val helper: SQLiteOpenHelper = if (name == null || !config.useNoBackupDirectory) {
                    DatabaseOpenHelper(
                        config.context,
                        config.name,
                        androidx.appcompat.app.nft_2(null, 19),
                        config.callback,
                        config.allowDataLossOnRecovery
                    )
                } else {
                    DatabaseOpenHelper(
                        config.context,
                        File(config.context.getNoBackupFilesDir(), name).getAbsolutePath(),
                        androidx.appcompat.app.nft_2(null, 19),
                        config.callback,
                        config.allowDataLossOnRecovery
                    )
                }
                // Write-ahead logging is applied to whichever helper was chosen, so both paths
                // honour the config flag.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                return helper
            }
            4 -> {
                val holder = this.ngj as ActionLambdaHolder
                return DrawableCallbackAdapter(holder, 2)
            }
            5 -> {
                invoke_2()
                return Unit
            }
            6 -> {
                invoke_2()
                return Unit
            }
            7 -> {
                // Returns the list's element count, boxed as Any?.
                return (this.ngj as List<*>).size
            }
            8 -> {
                invoke_2()
                return Unit
            }
            9 -> {
                invoke_2()
                return Unit
            }
            10 -> {
                invoke_2()
                return Unit
            }
            11 -> {
                // The date is stored as its ISO-8601 text in a new Compose mutable state.
                return mutableStateOf(
                    (this.ngj as LocalDate).toString()
                )
            }
            12 -> {
                invoke_2()
                return Unit
            }
            13 -> {
                invoke_2()
                return Unit
            }
            14 -> {
                invoke_2()
                return Unit
            }
            15 -> {
                invoke_2()
                return Unit
            }
            16 -> {
                invoke_2()
                return Unit
            }
            17 -> {
                invoke_2()
                return Unit
            }
            18 -> {
                invoke_2()
                return Unit
            }
            19 -> {
                val scan = this.ngj as ClassLoaderScan
                val classLoader = scan.classLoader
                // Asking for the empty resource name lists the class loader's root locations; only
                // file: URLs are kept, each paired with the scan's file system and the path
                // converted from the URL.
                val resources = classLoader.getResources("")
                val list = ArrayList<Pair<Any?, Any?>>()
                for (url in Collections.list(resources)) {
                    val pair = if (url.protocol == "file") Pair(
                        scan.fileSystem,
                        PathConverter.fromFile(File(url.toURI()))
                    ) else null
                    if (pair != null) {
                        list.add(pair)
                    }
                }
                // Every jar on the class path that carries a manifest shows up here; each jar is
                // opened as a zip and indexed.
                val resources2 = classLoader.getResources(JarFile.MANIFEST_NAME)
                val list2 = ArrayList<Pair<Any?, Any?>>()
                for (url2 in Collections.list(resources2)) {
                    val string = url2.toString()
                    val pair2 =
                        if (string.startsWith("jar:file:")) {
                            val lastIndexOfString = string.lastIndexOf("!")
                            if (lastIndexOfString != -1) {
                                // For a URL such as "jar:file:/libs/a.jar!/META-INF/MANIFEST.MF"
                                // the slice from index 4 to the last "!" gives "file:/libs/a.jar",
                                // which URI.create turns into a file path.
                                val substring = string.substring("jar:".length, lastIndexOfString)
                                val zipPath = PathConverter.fromFile(File(URI.create(substring)))
                                val zipFileSystem = scan.fileSystem
                                val predicate = EntryFilter.DEFAULT
                                zipFileSystem.openReadOnly(zipPath).use { handle ->
                                    // Search backwards from the end for the end of central directory record.
                                    var scanOffset = handle.size() - 22
                                    // A file shorter than 22 bytes gives a negative start and is
                                    // rejected before any read.
                                    if (scanOffset < 0L) {
                                        throw IOException("not a zip: size=" + handle.size())
                                    }
                                    // The backward search covers at most 65536 bytes beyond the
                                    // first probe, clamped at 0, to allow for a trailing comment.
                                    val stopOffset = Math.max(scanOffset - 65536L, 0L)
                                    var source = SourceBuffers.buffer(handle.source(scanOffset))
                                    while (true) {
                                        // A failed read closes the current source before
                                        // rethrowing, since the loop reopens a new source on each
                                        // step and nothing else would close it.
                                        val found = try {
                                            source.readIntLe() == 101010256
                                        } catch (e: Throwable) {
                                            source.close()
                                            throw e
                                        }
                                        if (found) {
                                            break
                                        }
                                        source.close()
                                        // Each miss moves the probe back by one byte and reopens
                                        // the source there; running past stopOffset means no
                                        // signature was found.
                                        scanOffset += -1L
                                        if (scanOffset < stopOffset) {
                                            throw IOException("not a zip: end of central directory signature not found")
                                        }
                                        source = SourceBuffers.buffer(handle.source(scanOffset))
                                    }
                                    var record = try {
                                        // Shorts are read signed, so masking with 0xffff turns,
                                        // for example, a stored 0xFFFF from -1 back into 65535.
                                        val diskNumber = source.readShortLe().toInt() and 0xffff
                                        val centralDirectoryDisk = source.readShortLe().toInt() and 0xffff
                                        val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                        val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                        // Only single-disk archives are accepted: the entry count
                                        // on this disk must equal the total, and both disk numbers
                                        // must be 0.
                                        if (entryCount != totalEntryCount || diskNumber != 0 || centralDirectoryDisk != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        // Four bytes are skipped here because they are not needed;
                                        // the offset that follows is the one used to find the
                                        // directory.
                                        source.skip(4L)
                                        // Masking to 0xffffffffL keeps offsets above 2^31 positive
                                        // instead of wrapping negative.
                                        val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                        val commentByteCount = source.readShortLe().toInt() and 0xffff
                                        val eocdRecord = androidx.appcompat.app.nza_2(
                                            entryCount,
                                            centralDirectoryOffset,
                                            commentByteCount
                                        )
                                        // The comment bytes are read only to consume them; the
                                        // record keeps just their count.
                                        source.readText(commentByteCount)
                                        eocdRecord
                                    } catch (e: Throwable) {
                                        source.close()
                                        throw e
                                    }
                                    // The end record's source is closed on success too, after the
                                    // catch above has covered the failure path.
                                    source.close()
                                    // A zip64 locator right before the record replaces its counts and offsets.
                                    val zip64LocatorOffset = scanOffset - 20
                                    if (zip64LocatorOffset > 0L) {
                                        SourceBuffers.buffer(handle.source(zip64LocatorOffset)).use { locator ->
                                            if (locator.readIntLe() == 117853008) {
                                                val zip64RecordDisk = locator.readIntLe()
                                                val zip64RecordOffset = locator.readLongLe()
                                                // The locator's disk total must be exactly 1 and its
                                                // disk number 0, or the archive is treated as
                                                // spanned.
                                                if (locator.readIntLe() != 1 || zip64RecordDisk != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                SourceBuffers.buffer(handle.source(zip64RecordOffset)).use { zip64Source ->
                                                    val signature = zip64Source.readIntLe()
                                                    if (signature != 101075792) {
                                                        throw IOException(
                                                            "bad zip: expected " + ZipUtils.hex(101075792) +
                                                                " but was " + ZipUtils.hex(signature)
                                                        )
                                                    }
                                                    // Twelve bytes between the signature and the disk
                                                    // numbers are skipped unread.
                                                    zip64Source.skip(12L)
                                                    val diskNumber = zip64Source.readIntLe()
                                                    val centralDirectoryDisk = zip64Source.readIntLe()
                                                    val entryCount = zip64Source.readLongLe()
                                                    // The second long is the total entry count, which
                                                    // must match this disk's count, just as in the
                                                    // 32-bit record.
                                                    if (entryCount != zip64Source.readLongLe() || diskNumber != 0 || centralDirectoryDisk != 0) {
                                                        throw IOException("unsupported zip: spanned")
                                                    }
                                                    zip64Source.skip(8L)
                                                    val centralDirectoryOffset = zip64Source.readLongLe()
                                                    // The 64-bit count and offset replace the earlier
                                                    // ones, while the comment length (naj) is carried
                                                    // over from the first record.
                                                    record = androidx.appcompat.app.nza_2(
                                                        entryCount,
                                                        centralDirectoryOffset,
                                                        record.naj
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    val entries = ArrayList<ZipEntryRecord>()
                                    // The central directory is read from the offset kept in nan,
                                    // for the entry count kept in ncd.
                                    SourceBuffers.buffer(handle.source(record.nan)).use { directory ->
                                        val entryCount = record.ncd
                                        for (index in 0L until entryCount) {
                                            val entry = ZipUtils.readEntry(directory)
                                            // Each entry's local header must lie before the
                                            // central directory; an offset at or past it marks the
                                            // archive as malformed.
                                            if (entry.offset >= record.nan) {
                                                throw IOException("bad zip: local file header offset >= central directory offset")
                                            }
                                            // EntryFilter.DEFAULT decides which entries go into
                                            // the index; its result is cast to Boolean, so it must
                                            // return one.
                                            if (predicate.invoke(entry) as Boolean) {
                                                entries.add(entry)
                                            }
                                        }
                                    }
                                    // The indexed jar is paired with ClassLoaderScan.ROOT, while
                                    // the file entries above are paired with the scan's file
                                    // system.
                                    Pair(
                                        ZipFileEntries(
                                            zipPath,
                                            zipFileSystem,
                                            ZipUtils.buildIndex(entries)
                                        ), ClassLoaderScan.ROOT
                                    )
                                }
                            } else null
                        } else null
                    if (pair2 != null) {
                        list2.add(pair2)
                    }
                }
                // Directory roots come first, then jar roots, each in the order the class loader
                // reported them.
                return list + list2
            }
            20 -> {
                val instance = this.ngj as ChatTimeline
                val graph = instance.graph
                // The hint combines the timeline's record with the heap dump header's identifier
                // size.
                val record = instance.readRecord()
                return NativeAllocationHint(record, graph.header.idSize)
            }
            else -> {
                // The Cleaner-to-native-size map of the heap analysis: NativeSizeMapper.mapNativeSizes
                return (this.ngj as NativeSizeMapper).mapNativeSizes()
            }
        }
    }

    fun invoke_2() {
        when (this.ncb) {
            5 -> {
                // The loop below is a compare-and-set retry: if another writer changes the state
                // between the read and the set, the flip is retried on the new value, so the flag
                // is toggled exactly once per call.
                val callState = (this.ngj as CallViewModel).callState
                while (true) {
                    val value = callState.value
                    val state = value as CallUiState
                    if (callState.compareAndSet(value, state.copy(isFrontCamera = !state.isFrontCamera))) {
                        break
                    }
                }
            }
            6 -> {
                (this.ngj as Function2<List<String>, Boolean, Unit>).invoke(
                    emptyList(),
                    true
                )
            }
            8 -> {
                val favoritesState = (this.ngj as FavoritesViewModel).favoritesState
                while (true) {
                    val value = favoritesState.value
                    // Only actionError is cleared; other fields come from the same snapshot that
                    // the compare-and-set checks.
                    if (favoritesState.compareAndSet(value, (value as FavoritesUiState).copy(actionError = null))) {
                        break
                    }
                }
            }
            9 -> {
                val model = this.ngj as GroupViewModel
                val task = model.uploadTask
                // The running upload is cancelled before the reference is dropped, and the busy
                // flag and progress are then reset to false and 0, so a later upload starts from a
                // clean state.
                task?.cancel()
                model.uploadTask = null
                model.uploading.set(false)
                model.uploadProgress.set(0)
            }
            10 -> {
                val parent: ViewParent? = (this.ngj as View).getParent()
                // Only a view whose direct parent provides a dialog window is styled; any other
                // parent, or a null window, leaves it unchanged.
                val dialogWindowProvider = parent as? DialogWindowProvider
                if (dialogWindowProvider != null) {
                    val window: Window? = dialogWindowProvider.window
                    if (window != null) {
                        // The window background becomes a ColorDrawable of color 0, fully
                        // transparent in ARGB; flag 2 is added and the dim amount is set to 0.5.
                        window.setBackgroundDrawable(ColorDrawable(0))
                        window.addFlags(2)
                        window.setDimAmount(0.5f)
                    }
                }
            }
            12 -> {
                (this.ngj as SnapshotStateList<DailyReportDraftUi>).add(DailyReportDraftUi())
            }
            13 -> {
                (this.ngj as WsEventDispatcherViewModel).messageNotifier.dismissRealtimeMessageForegroundPrompt()
            }
            14 -> {
                val model = this.ngj as LoginHistoryViewModel
                // Loading runs as a coroutine tied to the view model's scope, so it stops when the
                // view model is cleared.
                model.viewModelScope.launch(block = LoginHistoryLoader(model, null))
            }
            15 -> {
                val model = this.ngj as EditProfileViewModel
                model.viewModelScope.launch(block = ConversationCreator(model, null))
            }
            16 -> {
                val model = this.ngj as RealNameAuthViewModel
                // The UI state is read once here, so the launched work uses the values as they
                // were at the moment of the call.
                val state = model.uiState.value as RealNameAuthUiState
                model.viewModelScope.launch(block = RealNameAuthSuspendLambda(model, state, null))
            }
            17 -> {
                val settingsState = (this.ngj as SettingsViewModel).settingsState
                while (true) {
                    val value = settingsState.value
                    // The same retry pattern as the favorites case, here clearing only
                    // errorMessage.
                    if (settingsState.compareAndSet(value, (value as SettingsUiState).copy(errorMessage = null))) {
                        break
                    }
                }
            }
            else -> {
                // invoke sends selector 18 here; any other selector not listed above would also
                // land here and fail the cast unless the value is a UserProfileViewModel.
                val model = this.ngj as UserProfileViewModel
                model.viewModelScope.launch(block = ObserveConversationsJob(model, null))
            }
        }
    }
}
