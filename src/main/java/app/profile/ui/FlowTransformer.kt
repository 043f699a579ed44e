/*
 * Adapts a view model and auth info into a suspend function that takes a flow collector. Its
 * invoke forwards the collector and auth to collectSingle, which re-emits the signed-in user's
 * teenager-mode values. The other overloads run a block once on a receiver or on array elements
 * and emit that single result.
 */
package app.profile.ui

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class FlowTransformer(
    private val completion: Any?,
    private val viewModel: SettingsViewModel,
    private val kind: Int
) : suspend (FlowCollector<Any?>, AuthInfo) -> Unit {
    /** transformLatest body of ObserveAuthInfoCoroutine: the signed-in user's teenager-mode flag. */
    override suspend fun invoke(collector: FlowCollector<Any?>, auth: AuthInfo) = collectSingle(viewModel, auth, collector)

    /**
     * Suspends until the preference flow completes, emitting each value in order, so invoke stays
     * busy for as long as the flag is observed.
     */
    suspend fun collectSingle(viewModel: SettingsViewModel, auth: AuthInfo, collector: kotlinx.coroutines.flow.FlowCollector<Any?>) { viewModel.teenagerModePreferences.observeTeenagerMode(auth.user.id).collect { collector.emit(it) } }
    suspend fun <T, R> collectSingle(block: suspend T.() -> R, param: T, collector: kotlinx.coroutines.flow.FlowCollector<R>) { collector.emit(block(param)) }
    /**
     * Reads indexes 0 to 3, so values needs at least four entries or indexing throws.
     */
    suspend fun <R> collectArray(block: suspend (Any?, Any?, Any?, Any?) -> R, values: Array<Any?>, collector: kotlinx.coroutines.flow.FlowCollector<R>) { collector.emit(block(values[0], values[1], values[2], values[3])) }
    /**
     * Reads only indexes 0 and 1; values must hold at least two entries.
     */
    suspend fun <R> collectArray(block: suspend (Any?, Any?) -> R, values: Array<Any?>, collector: kotlinx.coroutines.flow.FlowCollector<R>) { collector.emit(block(values[0], values[1])) }
}
