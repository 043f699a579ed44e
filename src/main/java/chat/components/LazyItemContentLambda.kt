/*
 * Supplies per-item content for lazy lists and one lazy grid, choosing the layout by kind and
 * reading the item as entries[index]. The untyped four-argument invoke is the entry point. It
 * handles kind 2 as a grid cell and casts every other kind to a list scope for the typed invoke.
 * That overload renders kind 0 as a full-width Bitmap, kind 1 as a numbered monospace log line and
 * any other kind as a login history row. Each branch first folds the scope and index change state
 * into a dirty mask and skips the item when nothing changed. Every element of entries must have
 * the type its kind casts to.
 */
package chat.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ComposeUtils
import app.moments.MomentsComponents
import app.moments.ParticipantUiModel
import app.profile.ui.loginHistoryItem
import com.garvira.zone.app.data.remote.dto.response.LoginHistoryDto

// Item content of lazy lists and grids; [kind] picks the item layout.
class LazyItemContentLambda(val entries: List<*>, val kind: Int) :
    Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Reached from the generic invoke for every kind but 2, so only kinds 0, 1 and those of the
     * final branch arrive here.
     */
    fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        when (kind) {
            0 -> {
                // When the caller's bits 1-3 carry no state for the scope, composer.changed
                // decides: 4 if the scope differs from last time, 2 if it is the same.
                var dirty = if ((changed and 0xe) == 0) {
                    changed or (if (composer.changed(lazyItemScope)) 4 else 2)
                } else {
                    changed
                }
                // Likewise bits 4-6 record the index: 32 for changed, 16 for same.
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // The item is skipped only if the masked bits equal 146 = 2 (scope same) + 16
                // (index same) + 128, where bit 7 must come from the caller's mask, and the
                // composer allows skipping.
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1091073711, dirty, -1,
                            "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
                        )
                    }
                    // Each entry is a Bitmap drawn at full width with ContentScale.FillWidth,
                    // which keeps its aspect ratio. The content description joins fixed text with
                    // index + 1, so the first entry is numbered 1.
                    Image(
                        (entries[index] as Bitmap).asImageBitmap(),
                        ComposeUtils.concatInt("\u7b2c ", index + 1, " \u9875"),
                        Modifier.fillMaxWidth(),
                        null,
                        ContentScale.FillWidth,
                        0f,
                        null,
                        0,
                        composer,
                        24960,
                        232
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            1 -> {
                var dirty = if ((changed and 0xe) == 0) {
                    // The test is written inverted, but the result matches the other branches: 2
                    // for an unchanged scope, 4 for a changed one.
                    changed or (if (!composer.changed(lazyItemScope)) 2 else 4)
                } else {
                    changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1091073711, dirty, -1,
                            "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
                        )
                    }
                    val log = entries[index] as String
                    // Keeps only the scope bits (0x0e) and index bits (0x70) of dirty.
                    val logFlags = dirty and 0xe or (dirty and 0x70)
                    val modifier = Modifier.fillMaxWidth()

                    // Row layout node holding the line number and the text
                    composer.startReplaceableGroup(693286680)
                    val start = Arrangement.Start
                    // The policy comes from nan_2.ngy given Alignment.Companion and the start
                    // arrangement, and is later handed to ncd_2.nbt with the composer and the
                    // composition locals.
                    val policy = androidx.compose.foundation.nan_2.ngy(
                        Alignment.Companion, start, composer, 0, -1323940314
                    )
                    val compositeKeyHash = composer.compoundKeyHash
                    val compositionLocalMap = composer.currentCompositionLocalMap
                    val nodeCompanion = ComposeUiNode.Companion
                    val constructor = nodeCompanion.Constructor
                    val materializer = modifierMaterializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    // On the first composition a new node is created from the ComposeUiNode
                    // constructor; on later passes the existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val nodeComposer = composer
                    val setCompositeKeyHash = android.support.v4.media.session.ncd_2.nbt(
                        nodeCompanion, nodeComposer, policy, nodeComposer, compositionLocalMap
                    )
                    // ncd_2.nxv runs on insertion, or when the remembered value differs from the
                    // current compound key hash; an unchanged hash skips it on recomposition.
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                        android.support.v4.media.session.ncd_2.nxv(
                            compositeKeyHash, nodeComposer, compositeKeyHash, setCompositeKeyHash
                        )
                    }
                    // The modifier materializer reaches the node through ncd_2.noj with a
                    // SkippableUpdater over the same composer.
                    android.support.v4.media.session.ncd_2.noj(
                        0, materializer, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585
                    )

                    // Line numbers are 1-based: index 0 shows 1 and index 41 shows 42.
                    val lineNumber = (index + 1).toString()
                    val theme = MaterialTheme
                    val themeFlags = MaterialTheme.`$stable`
                    // The number uses 12sp monospace in onSurfaceVariant at 40% alpha, one size
                    // below the 13sp log text.
                    val numberStyle = theme.getTypography(composer, themeFlags).bodySmall
                        .copy(fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                    val numberColor = theme.getColorScheme(composer, themeFlags).onSurfaceVariant
                        .copy(alpha = 0.4f)
                    // A minimum width of 36dp gives short line numbers equal width, so the log
                    // text of neighbouring lines starts at one position; a wider number can still
                    // grow past it.
                    Text(
                        lineNumber,
                        Modifier.widthIn(min = 36.dp),
                        numberColor,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        numberStyle,
                        composer,
                        48,
                        0,
                        65528
                    )
                    // nan_2.nbb is called with 8 and a plain Modifier between the two texts.
                    androidx.compose.material3.nan_2.nbb(8, Modifier, composer, 6)
                    val logStyle = theme.getTypography(composer, themeFlags).bodySmall
                        .copy(fontSize = 13.sp, fontFamily = FontFamily.Monospace)
                    // The log text takes the onSurface colour and a 13sp monospace style, and gets
                    // its flags from logFlags shifted right by 6 and masked with 0xe.
                    Text(
                        log,
                        null,
                        theme.getColorScheme(composer, themeFlags).onSurface,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        logStyle,
                        composer,
                        logFlags shr 6 and 0xe,
                        0,
                        65530
                    )
                    // The closing traceEventEnd here is gated on nan_2.nct(composer) rather than
                    // on isTraceInProgress.
                    if (androidx.compose.foundation.nan_2.nct(composer)) {
                        traceEventEnd()
                    }
                }
            }

            else -> {
                var dirty = if ((changed and 0xe) == 0) {
                    changed or (if (composer.changed(lazyItemScope)) 4 else 2)
                } else {
                    changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321, dirty, -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                        )
                    }
                    // Each entry must be a LoginHistoryDto, which loginHistoryItem renders with
                    // the composer.
                    loginHistoryItem(entries[index] as LoginHistoryDto, composer, (dirty and 0xe) shr 3 and 0xe)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }

    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ) {
        // This is the dispatch point for all kinds: only kind 2 is a grid cell, and every other
        // kind goes through the typed list overload.
        when (kind) {
            2 -> {
                // Lazy grid cell
                val scope = scopeArg as LazyGridItemScope
                // The scope was cast to LazyGridItemScope, so kind 2 must only be used as grid
                // item content; a list scope would fail that cast.
                val index = (indexArg as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 0xe) == 0) {
                    (if (composer.changed(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            699646206, dirty, -1,
                            "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:461)"
                        )
                    }
                    // Each entry must be a ParticipantUiModel, which
                    // MomentsComponents.participantCell renders.
                    MomentsComponents.participantCell(
                        entries[index] as ParticipantUiModel, composer, (dirty and 0xe) shr 3 and 0xe
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }

            else -> invoke(
                scopeArg as LazyItemScope,
                (indexArg as Number).toInt(),
                composerArg as Composer,
                (changedArg as Number).toInt()
            )
        }
    }
}
