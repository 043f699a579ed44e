/*
 * Sends a file to the backend as a multipart part named "file", picks the endpoint by file type,
 * and returns the URL from the response. Progress comes from ProgressRequestBody while the body is
 * written, and 100 is sent only once the server answers with code 0 and non-null data.
 */
package com.garvira.zone.app.data.upload

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 通过后端接口上传文件，返回文件 URL。
 * 写入过程中回调上传进度，成功后回调 100%。
 */
internal suspend fun OSSUploadManager.uploadThroughServer(
    file: File,
    type: OSSUploadManager.FileType,
    callback: OSSUploadManager.UploadProgressCallback?,
): String {
    val mime = getUploadMimeType(file, type).toMediaTypeOrNull()
    val rawBody = file.asRequestBody(mime)
    val body = ProgressRequestBody(rawBody, callback)
    val part = MultipartBody.Part.createFormData("file", file.name, body)
    val resp = when (type) {
        OSSUploadManager.FileType.IMAGE -> uploadApi.uploadImage(part)
        OSSUploadManager.FileType.VIDEO -> uploadApi.uploadVideo(part)
        // Audio uses the same generic file endpoint as FILE.
        OSSUploadManager.FileType.AUDIO -> uploadApi.uploadFile(part)
        OSSUploadManager.FileType.FILE -> uploadApi.uploadFile(part)
    }
    if (resp.code != 0 || resp.data == null) {
        // A null or blank server message falls back to a text carrying the code.
        val msg = (resp.message ?: "").ifBlank { "文件上传失败(code=${resp.code})" }
        throw Exception(msg)
    }
    callback?.onProgress(100)
    return resp.data.url
}
