/*
 * Deletes a creation through the repository and mirrors the outcome in the view model's state: on
 * success the item leaves the moments list, and on failure the error is logged and a message is
 * stored.
 */
package app.moments

import logging.AppLogger
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel
import kotlinx.coroutines.flow.update

internal suspend fun GedadaSimpleCreationViewModel.deleteCreationLambda(creationId: Long) {
    creationRepository.deleteCreation(creationId)
        .onSuccess {
            // The list changes only after the repository succeeds, so a failed delete leaves the
            // item on screen.
            mutableState.update { currentState ->
                val newMoments = currentState.moments.filter { creation -> creation.id != creationId }
                currentState.copy(moments = newMoments)
            }
        }
        .onFailure { error ->
            AppLogger.e(error, "[GedadaSimpleCreationVM] Delete creation failed")
            // Falls back to a fixed message when the exception has none.
            mutableState.update { it.copy(error = error.message ?: "删除失败") }
        }
}
