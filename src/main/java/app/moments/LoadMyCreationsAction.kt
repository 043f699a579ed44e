/*
 * Loads one page of the user's creations for a date and writes the outcome into the view model's
 * mutable state flow. invoke sets the loading flags first and then awaits the repository. On
 * success it replaces or appends moments; on failure it logs and records an error message. The
 * passed scope is unused, and a result is dropped if selectedDate has changed in the meantime.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal class LoadMyCreationsAction(
    private val clearExisting: Boolean,
    private val viewModel: GedadaSimpleCreationViewModel,
    private val date: LocalDate,
    private val cursorId: Long?
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val state = viewModel.mutableState
        // clearExisting marks a first page, which shows the full loading state and resets hasMore.
        // Later pages only set isLoadingMore.
        if (clearExisting) {
            state.update { current ->
                current.copy(isLoading = true, error = null, hasMore = true)
            }
        } else {
            state.update { current ->
                current.copy(isLoadingMore = true, error = null)
            }
        }

        viewModel.creationRepository.getMyCreations(
            date = date.format(DateTimeFormatter.ISO_LOCAL_DATE),
            beforeId = cursorId,
            limit = 20
        ).onSuccess { response ->
            state.update { current ->
                if (current.selectedDate != date) {
                    // A stale result for another date leaves the state, including the newer load's
                    // flags, untouched.
                    current
                } else {
                    // Appended pages are de-duplicated by id, keeping the first copy. For example,
                    // existing ids 5, 4 plus a page of 4, 3 give 5, 4, 3.
                    current.copy(
                        moments = if (clearExisting) response.moments else (current.moments + response.moments).distinctBy { it.id },
                        isLoading = false,
                        isLoadingMore = false,
                        error = null,
                        hasMore = response.hasMore
                    )
                }
            }
        }.onFailure { error ->
            AppLogger.e(error, "[GedadaSimpleCreationVM] Load my creations failed")
            state.update { current ->
                if (current.selectedDate != date) {
                    current
                } else {
                    // Existing moments are kept, and a null error message falls back to the fixed
                    // text.
                    current.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        error = error.message ?: "加载作品失败"
                    )
                }
            }
        }
    }
}
