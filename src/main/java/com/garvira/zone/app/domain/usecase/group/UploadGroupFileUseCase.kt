/*
 * Passes a group file's name, URL, size and type to the group repository and returns its GroupFile
 * result.
 */
package com.garvira.zone.app.domain.usecase.group

import com.garvira.zone.app.domain.model.GroupFile
import com.garvira.zone.app.domain.repository.IGroupRepository
import javax.inject.Inject
import kotlin.Result

/**
 * 上传群文件用例
 */
class UploadGroupFileUseCase @Inject constructor(
    private val repository: IGroupRepository
) {
    suspend operator fun invoke(
        groupId: Long, fileName: String, fileUrl: String,
        fileSize: Long, contentType: String?
    ): Result<GroupFile> {
        // Only contentType may be null, and fileSize and fileUrl are forwarded without checks.
        return repository.uploadGroupFile(groupId, fileName, fileUrl, fileSize, contentType)
    }
}
