package com.garvira.zone.app.data.upload

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import timber.log.Timber

@Singleton
class OSSUploadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val secureDataSource: com.garvira.zone.app.data.remote.datasource.secure.SecureDataSource
) {

    /**
     * 上传状态
     */
    sealed class UploadState {
        data object Idle : UploadState()
        data object Preparing : UploadState()
        data class Uploading(val progress: Int) : UploadState()
        data class Success(val url: String) : UploadState()
        data class Failed(val error: String) : UploadState()
        data object Cancelled : UploadState()
    }

    /**
     * 可取消的上传任务
     */
    inner class UploadTask {
        /**
         * Set by cancel() and read only at checkpoints between steps, so a step already running
         * finishes before cancellation takes effect.
         */
        private var isCancelled = false
        private val _state = MutableStateFlow<UploadState>(UploadState.Idle)

        val state: StateFlow<UploadState> = _state.asStateFlow()

        fun cancel() {
            isCancelled = true
        }

        suspend fun await(): String = withContext(Dispatchers.IO) {
            var preparedFile: PreparedUploadFile? = null
            try {
                _state.value = UploadState.Preparing
                // Progress reads 1 while preparing and 10 once the file is ready. After that the
                // scaled callback reports the transfer.
                reportProgress(onProgress, 1)

                val url = if (shouldUploadThroughServer()) {
                    if (isCancelled) throw CancellationException()
                    preparedFile = prepareFileFromUri(uri, onProgress)
                    validateFile(preparedFile.file)
                    if (isCancelled) throw CancellationException()
                    _state.value = UploadState.Uploading(10)
                    reportProgress(onProgress, 10)
                    val serverUrl = uploadThroughServer(
                        file = preparedFile.file,
                        fileType = fileType,
                        onProgress = ScaledUploadProgressCallback(onProgress)
                    )
                    // A cancel that arrives during the server transfer still discards the returned
                    // URL, and the task ends as Cancelled.
                    if (isCancelled) throw CancellationException()
                    serverUrl
                } else {
                    if (isCancelled) throw CancellationException()
                    // A failed STS fetch clears the cached credentials and tries once more. A
                    // second failure propagates.
                    val credentials = try {
                        getSTSCredentials()
                    } catch (error: Exception) {
                        Timber.w(error, "STS first attempt failed, clearing cache and retrying")
                        clearCredentialsCache()
                        getSTSCredentials()
                    }
                    if (isCancelled) throw CancellationException()
                    preparedFile = prepareFileFromUri(uri, onProgress)
                    val file = preparedFile.file
                    validateFile(file)
                    if (isCancelled) throw CancellationException()

                    val objectKey = generateOSSKey(file.name, fileType)
                    _state.value = UploadState.Uploading(10)
                    reportProgress(onProgress, 10)

                    val progressCallback = ScaledUploadProgressCallback(onProgress)
                    try {
                        uploadToOSSWithRetry(
                            credentials = credentials,
                            file = file,
                            objectKey = objectKey,
                            fileType = fileType,
                            onProgress = progressCallback
                        )
                    } catch (error: Exception) {
                        // 凭证失效或无权限时刷新 STS 后重试一次
                        if (error.message?.contains("InvalidAccessKeyId") == true ||
                            error.message?.contains("SecurityTokenExpired") == true ||
                            error.message?.contains("403") == true
                        ) {
                            // The error is matched on its message text. The retry uses fresh
                            // credentials with the same object key and happens only once; a second
                            // failure propagates.
                            Timber.w("OSS upload got auth error, refreshing STS and retrying")
                            clearCredentialsCache()
                            val refreshedCredentials = getSTSCredentials()
                            uploadToOSSWithRetry(
                                credentials = refreshedCredentials,
                                file = file,
                                objectKey = objectKey,
                                fileType = fileType,
                                onProgress = progressCallback
                            )
                        } else {
                            throw error
                        }
                    }
                }
                _state.value = UploadState.Success(url)
                return@withContext url
            } catch (e: CancellationException) {
                // This catch must stay ahead of the generic Exception catch, or a cancellation
                // would be reported as Failed. It is rethrown so the caller still sees it.
                _state.value = UploadState.Cancelled
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Upload failed")
                // Falls back to a fixed message when the exception carries none.
                _state.value = UploadState.Failed(e.message ?: "上传失败")
                throw e
            } finally {
                // Runs on success, failure and cancellation alike. preparedFile is still null if
                // cancellation or an error came before preparation.
                preparedFile?.deleteIfTemporary()
            }
        }
    }
}
