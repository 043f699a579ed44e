/*
 * Sends a manager mailbox submission through the injected workbench repository, passing the
 * summary, nullable attachment URL and anonymity flag unchanged and returning its Result.
 */
package com.garvira.zone.app.domain.usecase.workbench

import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import javax.inject.Inject

class SubmitManagerMailboxUseCase @Inject constructor(
    private val repository: IWorkBenchRepository
) {
    suspend operator fun invoke(
        summary: String,
        attachmentUrl: String?,
        isAnonymous: Boolean
    ): Result<Unit> = repository.submitManagerMailbox(summary, attachmentUrl, isAnonymous)
}
