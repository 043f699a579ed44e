/*
 * Uploads a file referenced by an Android Uri and returns its public URL, either by a signed PUT
 * straight to OSS using temporary STS credentials or by a multipart post to the app server, chosen
 * by shouldUploadThroughServer. A caller gets an UploadTask from uploadFile and calls await. For
 * content URIs, await first copies the data to a cache-dir temp file, then validates it. It
 * fetches or reuses cached credentials under a mutex, builds a dated object key, uploads with
 * retries and finally deletes any temp copy. Progress is one 0–100 scale: 1 at start, 1–10 while
 * copying, 10–95 while the body streams, and 100 when the request succeeds. The credential cache
 * fields are shared by every task this singleton creates.
 */
package com.garvira.zone.app.data.upload

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.garvira.zone.app.data.remote.api.UploadApi
import com.garvira.zone.app.data.remote.dto.response.STSCredentialsDto
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * There is one instance per app graph, so the STS cache fields below are shared by every
 * UploadTask it creates.
 */
@Singleton
class OSSUploadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val uploadApi: UploadApi,
    private val okHttpClient: OkHttpClient
) {

    // 用于上传的专用 OkHttpClient，读写不设超时
    private val ossClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .writeTimeout(0, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Holds the last successful STS response; it is null until the first fetch and again after
     * clearSTSCache.
     */
    private var cachedCredentials: STSCredentialsDto? = null
    /**
     * Expiry in epoch millis, parsed from credentials.expiration; when parsing fails it is 0, so
     * the cache check never passes and the next call fetches again.
     */
    private var credentialsExpireAt = 0L
    /**
     * Records when the cached credentials were requested, so their age can be capped at
     * STS_CACHE_MAX_AGE_MS even if the expiry is far off.
     */
    private var credentialsFetchedAt = 0L
    /**
     * Makes getSTSCredentials run one caller at a time, so concurrent tasks wait and then reuse a
     * freshly cached response instead of fetching in parallel.
     */
    private val credentialsMutex = Mutex()

    // 上传状态
    sealed class UploadState {
        object Idle : UploadState()
        object Preparing : UploadState()
        // await only ever sets this to 10; finer progress is delivered through
        // UploadProgressCallback, not through this state.
        data class Uploading(val progress: Int) : UploadState()
        data class Success(val url: String) : UploadState()
        data class Failed(val error: String) : UploadState()
        object Cancelled : UploadState()
    }

    // 上传进度回调
    fun interface UploadProgressCallback {
        /**
         * Values routed through reportProgress are clamped to 0..100, and calls arrive on the IO
         * dispatcher that runs await.
         */
        fun onProgress(progress: Int)
    }

    /**
     * 上传任务（可取消）
     */
    inner class UploadTask(
        private val uri: Uri,
        private val fileType: FileType,
        private val onProgress: UploadProgressCallback?
    ) {
        /**
         * Volatile because cancel can run on a different thread from await, which polls this flag
         * between steps.
         */
        @Volatile
        private var isCancelled = false
        /**
         * Starts Idle; await moves it to Preparing, then Uploading(10), then exactly one of
         * Success, Failed or Cancelled.
         */
        private val _state = MutableStateFlow<UploadState>(UploadState.Idle)

        val state: StateFlow<UploadState> = _state.asStateFlow()

        /**
         * Only sets the flag: a copy or HTTP call already running is not interrupted, and
         * cancellation takes effect at the next checkpoint in await.
         */
        fun cancel() {
            isCancelled = true
        }

        /**
         * Runs the whole pipeline on the IO dispatcher and returns the uploaded file's URL, or
         * throws after recording a terminal state; calling it again repeats every step.
         */
        suspend fun await(): String = withContext(Dispatchers.IO) {
            // Declared outside the try so the finally block can delete a temp copy after success,
            // failure and cancellation alike.
            var preparedFile: PreparedUploadFile? = null
            try {
                _state.value = UploadState.Preparing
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
                    if (isCancelled) throw CancellationException()
                    serverUrl
                } else {
                    if (isCancelled) throw CancellationException()
                    // If the first fetch fails, the cache is cleared and the fetch is tried once
                    // more, and getSTSCredentials itself makes up to 3 requests, so one await can
                    // make up to 6 STS requests before a failure reaches the generic catch.
                    val credentials = try {
                        getSTSCredentials()
                    } catch (error: Exception) {
                        Timber.w(error, "STS first attempt failed, clearing cache and retrying")
                        clearSTSCache()
                        getSTSCredentials()
                    }
                    if (isCancelled) throw CancellationException()
                    // Credentials come before the copy, so a credential failure does not cost a
                    // full copy of the content.
                    preparedFile = prepareFileFromUri(uri, onProgress)
                    val file = preparedFile.file
                    validateFile(file)
                    if (isCancelled) throw CancellationException()

                    // The key takes its extension from the prepared file; temp copies get one from
                    // the display name or the MIME type.
                    val objectKey = generateOSSKey(file.name, fileType)
                    _state.value = UploadState.Uploading(10)
                    reportProgress(onProgress, 10)

                    val progressCallback = ScaledUploadProgressCallback(onProgress)
                    try {
                        uploadToOSSWithRetry(
                            credentials = credentials,
                            file = file,
                            ossKey = objectKey,
                            fileType = fileType,
                            onProgress = progressCallback
                        )
                    } catch (error: Exception) {
                        // 凭证失效或无权限时刷新 STS 后重试一次
                        if (error.message?.contains("InvalidAccessKeyId") == true ||
                            error.message?.contains("SecurityTokenExpired") == true ||
                            error.message?.contains("403") == true
                        ) {
                            // The check scans exception text; OSSUploadException messages contain
                            // the status code, so a 403 that uploadToOSSWithRetry refused to retry
                            // is matched here. The upload is then repeated once with freshly
                            // fetched credentials, and any error from that second attempt
                            // propagates.
                            Timber.w("OSS upload got auth error, refreshing STS and retrying")
                            clearSTSCache()
                            val refreshedCredentials = getSTSCredentials()
                            uploadToOSSWithRetry(
                                credentials = refreshedCredentials,
                                file = file,
                                ossKey = objectKey,
                                fileType = fileType,
                                onProgress = progressCallback
                            )
                        } else {
                            // Other errors, including a retriable error left over after the
                            // retries ran out, go to the outer handlers.
                            throw error
                        }
                    }
                }
                // url is the value of whichever branch ran; for the OSS branch it is the result of
                // the first or the refreshed upload.
                _state.value = UploadState.Success(url)
                return@withContext url
            } catch (e: CancellationException) {
                // Only the manager's own CancellationException lands here; the state becomes
                // Cancelled and the exception is rethrown, so await still ends abnormally.
                _state.value = UploadState.Cancelled
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Upload failed")
                _state.value = UploadState.Failed(e.message ?: "上传失败")
                throw e
            } finally {
                // file-scheme inputs have deleteAfterUpload false, so the caller's own file is
                // left in place.
                preparedFile?.deleteIfTemporary()
            }
        }
    }

    /**
     * Only builds the task; no I/O starts until await is called.
     */
    fun uploadFile(
        uri: Uri,
        fileType: FileType,
        onProgress: UploadProgressCallback? = null
    ): UploadTask {
        return UploadTask(uri, fileType, onProgress)
    }

    // 一次性上传结果：objectKey 为上传后文件的访问地址
    sealed class UploadResult {
        data class Success(val objectKey: String) : UploadResult()
        data class Error(val message: String) : UploadResult()
    }

    /**
     * Runs a task to completion and turns any exception into Error; fileName is used only in the
     * log line.
     */
    suspend fun uploadFile(uri: Uri, fileType: FileType, fileName: String?): UploadResult {
        return try {
            UploadResult.Success(uploadFile(uri, fileType).await())
        } catch (e: Exception) {
            Timber.e(e, "[OSSUpload] Upload failed: ${fileName ?: uri}")
            UploadResult.Error(e.message ?: "上传失败")
        }
    }

    /**
     * Makes one signed PUT of the whole file to baseUrl/ossKey and returns that same URL when the
     * response is 2xx.
     */
    private suspend fun uploadToOSS(
        credentials: STSCredentialsDto,
        file: File,
        ossKey: String,
        fileType: FileType,
        onProgress: UploadProgressCallback?
    ): String = withContext(Dispatchers.IO) {
        val ossBaseUrl = buildOSSBaseUrl(credentials)
        val uploadUrl = "$ossBaseUrl/$ossKey"
        val contentType = getUploadMimeType(file, fileType)
        // The date is computed once because the same string must go into the Date header and into
        // the signed text; the server rebuilds the signature from the received headers.
        val ossDate = buildOSSDate()

        // 创建带进度的请求体
        val requestBody = ProgressRequestBody(
            delegate = file.asRequestBody(contentType.toMediaTypeOrNull()),
            onProgress = onProgress
        )

        // 构建请求
        val request = Request.Builder()
            .url(uploadUrl)
            .put(requestBody)
            .addHeader("Date", ossDate)
            .addHeader("Content-Type", contentType)
            .addHeader("x-oss-security-token", credentials.securityToken)
            .addHeader("Authorization", buildOSSAuthorization(credentials, ossKey, contentType, ossDate))
            .build()

        // 执行上传
        ossClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // The status code is kept so isRetriableUploadError can decide; the message text
                // is what await scans for auth errors.
                throw OSSUploadException(response.code, "OSS upload failed: ${response.code} ${response.message}")
            }
        }

        // 上传完成回调
        onProgress?.onProgress(100)

        // 返回文件访问 URL
        "$ossBaseUrl/$ossKey"
    }

    /**
     * With OSS_UPLOAD_MAX_RETRIES = 2 there are at most 3 attempts, with waits of 1000 ms and then
     * 2000 ms between them; an error that is not retriable is thrown on its first occurrence.
     */
    private suspend fun uploadToOSSWithRetry(
        credentials: STSCredentialsDto,
        file: File,
        ossKey: String,
        fileType: FileType,
        onProgress: UploadProgressCallback?
    ): String {
        var attempt = 0
        var lastException: Exception? = null

        while (attempt <= OSS_UPLOAD_MAX_RETRIES) {
            try {
                return uploadToOSS(
                    credentials = credentials,
                    file = file,
                    ossKey = ossKey,
                    fileType = fileType,
                    onProgress = onProgress
                )
            } catch (e: Exception) {
                lastException = e
                // On the third attempt (attempt == 2) any error is thrown, so the loop ends only
                // by returning or throwing.
                if (attempt >= OSS_UPLOAD_MAX_RETRIES || !isRetriableUploadError(e)) {
                    throw e
                }
                Timber.w(e, "[OSSUpload] Upload attempt ${attempt + 1} failed, retrying")
                // The back-off is linear: (0 + 1) × 1000 ms after the first failure and (1 + 1) ×
                // 1000 ms after the second.
                delay(OSS_UPLOAD_RETRY_DELAY_MS * (attempt + 1))
                attempt++
            }
        }

        // The loop returns or throws on its last pass, so this line only gives the function a
        // total result type.
        throw lastException ?: Exception("OSS upload failed")
    }

    /**
     * Returns false, so await takes the direct OSS branch.
     */
    private fun shouldUploadThroughServer(): Boolean {
        return false
    }

    /**
     * Posts the file as a multipart part named "file" to the endpoint matching fileType and reads
     * the URL from the response envelope.
     */
    private suspend fun uploadThroughServer(
        file: File,
        fileType: FileType,
        onProgress: UploadProgressCallback?
    ): String = withContext(Dispatchers.IO) {
        val contentType = getUploadMimeType(file, fileType)
        val requestBody = ProgressRequestBody(
            delegate = file.asRequestBody(contentType.toMediaTypeOrNull()),
            onProgress = onProgress
        )
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

        val response = when (fileType) {
            FileType.IMAGE -> uploadApi.uploadImage(part)
            FileType.VIDEO -> uploadApi.uploadVideo(part)
            FileType.AUDIO -> uploadApi.uploadAudio(part)
            FileType.FILE -> uploadApi.uploadFile(part)
        }

        // The URL is taken from the result, and only when the code is 0 and the
        // URL is not blank. Otherwise the server message is thrown, or a default message if that
        // is blank.
        val url = response.data
            ?.url
            ?.takeIf { response.code == 0 && it.isNotBlank() }
            ?: throw Exception(response.message.ifBlank { "服务端上传失败" })

        // 100 is sent only after a usable URL has been extracted.
        onProgress?.onProgress(100)
        url
    }

    /**
     * Maps body progress 0..100 onto the 10..95 band, keeping 0–10 for preparation and 95–100 for
     * the response.
     */
    inner class ScaledUploadProgressCallback(
        private val delegate: UploadProgressCallback?
    ) : UploadProgressCallback {
        override fun onProgress(progress: Int) {
            // For example, 50 gives 10 + (50 × 85) / 100 = 10 + 42 = 52 with integer division, and
            // 100 gives 95.
            val scaledProgress = UPLOAD_START_PROGRESS +
                ((progress.coerceIn(0, 100) * (UPLOAD_BODY_COMPLETE_PROGRESS - UPLOAD_START_PROGRESS)) / 100)
            reportProgress(delegate, scaledProgress)
        }
    }

    /**
     * Retries timeouts (408), throttling (429), 5xx responses and any IOException. Other statuses
     * such as 403, and every non-I/O exception including the manager's CancellationException, fail
     * at once.
     */
    private fun isRetriableUploadError(error: Exception): Boolean {
        return when (error) {
            is OSSUploadException -> {
                error.statusCode == 408 ||
                    error.statusCode == 429 ||
                    error.statusCode in 500..599
            }
            is IOException -> true
            else -> false
        }
    }

    /**
     * 获取 STS 临时凭证（带缓存）
     */
    private suspend fun getSTSCredentials(): STSCredentialsDto = credentialsMutex.withLock {
        // This one timestamp feeds both cache checks and becomes credentialsFetchedAt if a fetch
        // succeeds.
        val currentTime = System.currentTimeMillis()
        // The cache is reused only when both checks pass. Credentials expiring in 4 minutes are
        // refetched, and so are credentials fetched 41 minutes ago that still have an hour left.
        cachedCredentials?.let { credentials ->
            // 距过期不足 5 分钟时不再使用缓存
            val expirationSafe = currentTime < credentialsExpireAt - 300_000
            // Measures age from when the cached credentials were requested.
            val cacheFreshEnough = currentTime - credentialsFetchedAt < STS_CACHE_MAX_AGE_MS
            if (expirationSafe && cacheFreshEnough) {
                return@withLock credentials
            }
        }

        // STS_MAX_RETRIES = 2 allows up to 3 requests, waiting 1000 ms and then 2000 ms between
        // them.
        var attempt = 0
        var lastException: Exception? = null

        while (attempt <= STS_MAX_RETRIES) {
            try {
                val response = uploadApi.getSTSCredentials()
                val credentials = response.data
                // A nonzero code or missing data counts as a failed attempt and is retried like a
                // thrown exception.
                if (response.code == 0 && credentials != null) {
                    // If parsing fails, the credentials are still returned for this call, but the
                    // stored expiry of 0 stops them from being reused.
                    val expirationTime = parseISO8601(credentials.expiration)
                    cachedCredentials = credentials
                    credentialsExpireAt = expirationTime
                    credentialsFetchedAt = currentTime
                    logSTSCredentials(credentials, expirationTime)
                    return@withLock credentials
                }
                // The server message is kept as the error, falling back to a fixed text when it is
                // blank.
                lastException = Exception(response.message.ifBlank { "获取 STS 凭证失败" })
            } catch (e: Exception) {
                lastException = e
                Timber.w(e, "STS credentials fetch attempt ${attempt + 1} failed")
            }
            // There is no wait after the final attempt; the loop exits and throws.
            if (attempt < STS_MAX_RETRIES) {
                delay((attempt + 1) * OSS_UPLOAD_RETRY_DELAY_MS)
            }
            attempt++
        }

        throw lastException ?: Exception("获取 STS 凭证失败")
    }

    /**
     * Logs fields useful for diagnosing uploads; the secret is never printed, the key id and token
     * are masked, and the remaining lifetime is shown in whole minutes, never below zero.
     */
    private fun logSTSCredentials(credentials: STSCredentialsDto, expirationTime: Long) {
        val expiresInMinutes = ((expirationTime - System.currentTimeMillis()).coerceAtLeast(0L)) / 60_000
        val sample = listOf(
            "bucket=${credentials.bucket}",
            "region=${credentials.region}",
            "endpoint=${credentials.endpoint}",
            "baseUrl=${credentials.baseUrl}",
            "expiration=${credentials.expiration}",
            "expiresInMinutes=$expiresInMinutes",
            "maxFileSizeMb=${credentials.maxFileSizeMb}",
            "maxImageSizeMb=${credentials.maxImageSizeMb}",
            "accessKeyId=${maskSecret(credentials.accessKeyId)}",
            "accessKeySecret=<redacted>",
            "securityToken=${maskSecret(credentials.securityToken)}"
        ).joinToString(", ", prefix = "[OSSUpload] STS response: ")
        Timber.i(sample)
    }

    /**
     * A 10-character value "ABCDEFGHIJ" logs as "ABCD...GHIJ"; values of 8 characters or fewer
     * show only "***" so that no short value is revealed.
     */
    private fun maskSecret(secret: String): String {
        return when {
            secret.isBlank() -> "<empty>"
            secret.length <= 8 -> "***"
            else -> "${secret.take(4)}...${secret.takeLast(4)}"
        }
    }

    /**
     * Does the same reset as clearSTSCache but without logging.
     */
    private fun clearCredentialsCache() {
        cachedCredentials = null
        credentialsExpireAt = 0
        credentialsFetchedAt = 0
    }

    /**
     * 清除凭证缓存
     */
    fun clearSTSCache() {
        // With cachedCredentials set to null, the next getSTSCredentials call skips the cache
        // check and fetches.
        cachedCredentials = null
        credentialsExpireAt = 0
        credentialsFetchedAt = 0
        Timber.d("STS credentials cache cleared")
    }

    /**
     * 构建 OSS 授权头
     */
    private fun buildOSSAuthorization(
        credentials: STSCredentialsDto,
        ossKey: String,
        contentType: String,
        dateHeader: String
    ): String {
        // The signed resource is /bucket/key, the same key that is appended to the upload URL.
        val resource = "/${credentials.bucket}/$ossKey"
        // The security token is the only x-oss- header sent, so it alone makes up the signed
        // header block, including its trailing newline.
        val ossSecurityTokenHeader = "x-oss-security-token:${credentials.securityToken}\n"

        // The lines are the verb, an empty Content-MD5, the content type, the date, and then the
        // header block and resource. The text must match the sent request byte for byte, so the
        // raw string has no indentation and no trailing newline.
        val stringToSign = """PUT

$contentType
$dateHeader
$ossSecurityTokenHeader$resource"""

        // The signature is HMAC-SHA1 of that text keyed with accessKeySecret and Base64-encoded;
        // it is sent as "OSS <accessKeyId>:<signature>".
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(credentials.accessKeySecret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        val signature = Base64.getEncoder().encodeToString(
            mac.doFinal(stringToSign.toByteArray(Charsets.UTF_8))
        )

        return "OSS ${credentials.accessKeyId}:$signature"
    }

    private fun buildOSSBaseUrl(credentials: STSCredentialsDto): String {
        val base = credentials.baseUrl.orEmpty()
            .ifBlank { "${credentials.bucket}.${credentials.endpoint}" }
            .trimEnd('/')
        return if (base.startsWith("http://") || base.startsWith("https://")) {
            base
        } else {
            "https://$base"
        }
    }

    /**
     * Formats an HTTP-style GMT date with Locale.US so day and month names stay English whatever
     * the device locale; a new formatter is made per call because SimpleDateFormat is not
     * thread-safe.
     */
    private fun buildOSSDate(): String {
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date())
    }

    /**
     * 从 Uri 准备真实文件，后续上传始终基于真实文件。
     */
    private fun prepareFileFromUri(
        uri: Uri,
        onProgress: UploadProgressCallback? = null
    ): PreparedUploadFile {
        // A file URI is used in place, a content URI is copied to the cache dir, and any other
        // scheme, including a null scheme, is rejected.
        return when (uri.scheme) {
            "file" -> {
                val path = uri.path ?: throw Exception("file URI path 为空")
                PreparedUploadFile(File(path), deleteAfterUpload = false)
            }
            "content" -> {
                val inputStream = context.contentResolver.openInputStream(uri)
                    ?: throw Exception("无法读取文件")
                // The UUID in the name keeps concurrent copies of files with the same name from
                // overwriting each other.
                val tempFile = File(context.cacheDir, buildTempUploadFileName(uri))
                try {
                    inputStream.use { input ->
                        copyContentUriToTempFile(
                            inputStream = input,
                            outputFile = tempFile,
                            totalBytes = queryFileSize(uri),
                            onProgress = onProgress
                        )
                    }
                } catch (e: Exception) {
                    // A partial copy is removed, any error from deleting it is ignored, and the
                    // original exception is rethrown.
                    runCatching {
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }
                    }
                    throw e
                }
                PreparedUploadFile(tempFile, deleteAfterUpload = true)
            }
            else -> {
                throw Exception("不支持的 Uri 类型: ${uri.scheme}")
            }
        }
    }

    /**
     * Streams the data in 8 KB chunks and maps the bytes copied onto the 1..10 progress band when
     * the size is known. For example, with 1000 total bytes, 500 copied gives 9 × 500 / 1000 + 1 =
     * 5. Only increases are reported; when the size is unknown, only 1 and 10 are sent.
     */
    private fun copyContentUriToTempFile(
        inputStream: InputStream,
        outputFile: File,
        totalBytes: Long?,
        onProgress: UploadProgressCallback?
    ) {
        var copiedBytes = 0L
        var lastReportedProgress = PREPARE_START_PROGRESS
        outputFile.outputStream().use { output ->
            val buffer = ByteArray(8192)
            reportProgress(onProgress, PREPARE_START_PROGRESS)
            while (true) {
                val read = inputStream.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                copiedBytes += read
                if (totalBytes != null && totalBytes > 0L) {
                    val prepareProgress = (
                        (UPLOAD_START_PROGRESS - PREPARE_START_PROGRESS) * copiedBytes / totalBytes +
                            PREPARE_START_PROGRESS
                        ).toInt().coerceIn(PREPARE_START_PROGRESS, UPLOAD_START_PROGRESS)
                    // A report is made only when the integer progress rises, so a large file with
                    // small chunks does not flood the callback with repeated values.
                    if (prepareProgress > lastReportedProgress) {
                        reportProgress(onProgress, prepareProgress)
                        lastReportedProgress = prepareProgress
                    }
                }
            }
            output.flush()
        }
        // 10 is always sent after the copy, even when the size was unknown or overestimated.
        reportProgress(onProgress, UPLOAD_START_PROGRESS)
    }

    /**
     * Builds a file name that is usable on disk and unique. For example, "My Photo.JPG" gives base
     * "My_Photo" and extension "JPG", and so "My_Photo_<uuid>.JPG".
     */
    private fun buildTempUploadFileName(uri: Uri): String {
        val displayName = queryDisplayName(uri)
            ?.takeIf { it.isNotBlank() }
            ?: "upload"
        // Anything before a forward or backward slash is dropped, so the display name cannot point
        // into another directory.
        val safeName = displayName.substringAfterLast('/').substringAfterLast('\\')
        val extensionFromName = safeName.substringAfterLast('.', "").takeIf { it.isNotBlank() }
        val extension = extensionFromName ?: context.contentResolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        // With no dot, substringBeforeLast returns the whole name; characters outside A–Z, a–z,
        // 0–9, '.', '_' and '-' become '_', and the base is cut to 80 characters.
        val base = safeName
            .substringBeforeLast('.', safeName)
            .ifBlank { "upload" }
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
            .take(80)
        val suffix = extension?.takeIf { it.isNotBlank() }?.let { ".$it" }.orEmpty()
        return "${base}_${UUID.randomUUID()}$suffix"
    }

    /**
     * Any failure from the resolver, or an empty cursor, yields null, and the caller then uses
     * "upload".
     */
    private fun queryDisplayName(uri: Uri): String? {
        return runCatching {
            context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) cursor.getString(index) else null
            }
        }.getOrNull()
    }

    /**
     * Returns the size only when the column is present, not null and greater than zero, so callers
     * treat 0 as unknown.
     */
    private fun queryFileSize(uri: Uri): Long? {
        return runCatching {
            context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.SIZE),
                null,
                null,
                null
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                val index = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (index >= 0 && !cursor.isNull(index)) {
                    cursor.getLong(index).takeIf { it > 0L }
                } else {
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * 生成 OSS Object Key
     * 格式: {fileType}/{date}/{uuid}.{ext}
     */
    private fun generateOSSKey(fileName: String, fileType: FileType): String {
        // The date path uses the device's default time zone, because no zone is set on this
        // formatter.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val datePath = dateFormat.format(Date())
        val uuid = UUID.randomUUID().toString()
        // The extension keeps its original case; a name without a dot gives a key with no
        // extension, e.g. "file/<yyyy/MM/dd>/<uuid>".
        val extension = fileName.substringAfterLast('.', "")
        val extensionSuffix = if (extension.isNotEmpty()) ".$extension" else ""
        return "${fileType.path}/$datePath/$uuid$extensionSuffix"
    }

    /**
     * Rejects a path that is missing, a directory or another non-regular file, and a zero-length
     * file, before any network call is made.
     */
    private fun validateFile(file: File) {
        if (!file.exists()) {
            throw Exception("文件不存在")
        }
        if (!file.isFile) {
            throw Exception("文件不是有效文件")
        }
        if (file.length() <= 0L) {
            throw Exception("文件为空")
        }
    }

    /**
     * Accepts only the UTC form ending in a literal Z with whole seconds; fractional seconds or an
     * offset make parse throw, and 0 is returned.
     */
    private fun parseISO8601(dateString: String): Long {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            sdf.parse(dateString)?.time ?: 0L
        } catch (e: Exception) {
            Timber.e(e, "Failed to parse ISO 8601 date: $dateString")
            0L
        }
    }

    /**
     * Every progress value passes through here, so callbacks never see values outside 0..100.
     */
    private fun reportProgress(callback: UploadProgressCallback?, progress: Int) {
        callback?.onProgress(progress.coerceIn(0, 100))
    }

    // 文件类型枚举
    enum class FileType(val path: String) {
        /**
         * path is the first segment of each OSS object key.
         */
        IMAGE("image"),
        VIDEO("video"),
        AUDIO("audio"),
        FILE("file")
    }

    /**
     * Audio always gets an audio/ type: the listed extensions are mapped directly, others use
     * MimeTypeMap only when it gives an audio type, and anything else falls back to audio/mp4.
     */
    private fun getUploadMimeType(file: File, fileType: FileType): String {
        val extension = file.extension.lowercase(Locale.ROOT)
        return when (fileType) {
            FileType.AUDIO -> when (extension) {
                "m4a", "mp4" -> "audio/mp4"
                "aac" -> "audio/aac"
                "amr" -> "audio/amr"
                "mp3" -> "audio/mpeg"
                "ogg" -> "audio/ogg"
                "wav" -> "audio/wav"
                else -> getMimeType(file).takeIf { it.startsWith("audio/") } ?: "audio/mp4"
            }
            else -> getMimeType(file)
        }
    }

    /**
     * 获取文件 MIME 类型
     */
    private fun getMimeType(file: File): String {
        // Unknown or missing extensions fall back to application/octet-stream.
        val extension = file.extension.lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"
    }

    /**
     * This is the manager's own type, separate from coroutine cancellation; await catches it to
     * record Cancelled.
     */
    class CancellationException : Exception("Upload cancelled")

    /**
     * Carries the HTTP status that isRetriableUploadError checks.
     */
    class OSSUploadException(val statusCode: Int, message: String) : Exception(message)

    data class PreparedUploadFile(
        val file: File,
        val deleteAfterUpload: Boolean
    ) {
        /**
         * Exceptions from the delete are logged instead of thrown, so cleanup in await's finally
         * cannot replace the upload's result or error.
         */
        fun deleteIfTemporary() {
            if (deleteAfterUpload) {
                runCatching {
                    if (file.exists()) {
                        file.delete()
                    }
                }.onFailure { error ->
                    Timber.w(
                        error,
                        "[OSSUpload] Failed to delete temporary upload file: ${file.absolutePath}"
                    )
                }
            }
        }
    }

    /**
     * The progress bands are 1–10 for copying, 10–95 for the body and 100 when done.
     */
    companion object {
        private const val OSS_UPLOAD_MAX_RETRIES = 2
        private const val OSS_UPLOAD_RETRY_DELAY_MS = 1_000L
        private const val PREPARE_START_PROGRESS = 1
        private const val UPLOAD_START_PROGRESS = 10
        private const val UPLOAD_BODY_COMPLETE_PROGRESS = 95
        private const val STS_MAX_RETRIES = 2
        /**
         * 40 × 60 × 1000 = 2,400,000 ms, well inside the 5-minute expiry margin only when STS
         * lifetimes exceed 45 minutes.
         */
        private const val STS_CACHE_MAX_AGE_MS = 40L * 60 * 1000
    }

    /**
     * Tries the cursor SIZE column, then the asset descriptor length, then the on-disk length for
     * file URIs; a missing file has length 0 and so gives null.
     */
    suspend fun estimateUploadSize(uri: Uri): Long? = withContext(Dispatchers.IO) {
        queryFileSize(uri) ?: queryAssetFileSize(uri) ?: uri.path
            ?.takeIf { uri.scheme == "file" }
            ?.let { File(it).length().takeIf { size -> size > 0L } }
    }

    /**
     * A descriptor of unknown length reports a negative value, which the positive check turns into
     * null like any failure.
     */
    private fun queryAssetFileSize(uri: Uri): Long? {
        return runCatching {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { descriptor ->
                descriptor.length.takeIf { it > 0L }
            }
        }.getOrNull()
    }
}
