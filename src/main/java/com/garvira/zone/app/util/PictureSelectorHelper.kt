/*
 * Wraps the PictureSelector library to run camera capture, gallery picking and square avatar
 * cropping, and returns the results as Uris or SelectedMedia. Each public entry point finds the
 * Activity behind the given Context and configures a selector with a PurposePermissionsInterceptor
 * for permission prompts. Gallery pickers also get the Coil image engine and the white style. The
 * selected LocalMedia is handed to a callback adapter, and toUri turns it into a Uri. Camera image
 * results are passed through validating callbacks, and the validation helpers check that the Uri
 * opens, is not empty and has a matching media type. Avatar flows add SquareCropEngine, which
 * hands the chosen image to UCrop before the result comes back.
 */
package com.garvira.zone.app.util

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import coil.Coil
import coil.request.ImageRequest

import com.jiexinmishi.securechat.R
import com.luck.picture.lib.basic.PictureSelectionCameraModel
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.permissions.PermissionResultCallback
import com.luck.picture.lib.style.AlbumWindowStyle
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine

import java.io.File

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import androidx.core.content.ContextCompat

/**
 * Stateless apart from the coroutine scope, so every entry point builds a fresh selector and
 * listener objects on each call.
 */
object PictureSelectorHelper {
    /**
     * Used as both the maximum width and the maximum height, in pixels, of a UCrop avatar result.
     */
    private const val AVATAR_SIZE = 800
    /**
     * JPEG quality on the 0 to 100 scale that UCrop applies when it writes the cropped avatar.
     */
    private const val AVATAR_QUALITY = 85
    private const val CAMERA_VALIDATION_TIMEOUT_MS = 5_000L
    private const val DIVIDER = -1184275
    private const val INVALID_CAPTURE_MESSAGE = "拍摄失败，请重试"
    /**
     * The platform name of the partial photo and video access permission, written as a literal.
     * hasRequestedPermissions only consults it on API 34 (UPSIDE_DOWN_CAKE) and above.
     */
    private const val PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
    private const val SURFACE = -526345
    private const val TEXT_PRIMARY = -14540254
    private const val TEXT_SECONDARY = -10066330
    /**
     * SupervisorJob means a failing child coroutine does not cancel its siblings or the scope, and
     * Dispatchers.IO keeps blocking file and resolver reads off the main thread.
     */
    internal val cameraValidationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * mimeType is the MIME type declared by the selector, with blank values turned to null in
     * toSelectedMedia, and it may disagree with what the resolver reports for the uri.
     */
    data class SelectedMedia(
        val uri: Uri,
        val mimeType: String?,
    )

    /**
     * Opens the camera for a single JPEG photo. The result goes through CameraResultCallback with
     * IMAGE as the expected type, so onSelected only receives what that callback passes on.
     */
    fun takeImage(
        context: Context,
        onSelected: (Uri) -> Unit,
    ) {
        // Any exception from setup, including the IllegalStateException from requireActivity, is
        // logged and swallowed here, so onSelected is never called in that case.
        runCatching {
            // requireActivity goes first because the library needs an Activity, and a bare
            // application or service context fails at this point.
            PictureSelector.create(requireActivity(context))
                .openCamera(SelectMimeType.ofImage())
                .setPurposePermissions(PermissionPurposeHelper.cameraMessagePurpose)
                .setCameraImageFormat(".jpeg")
                .setCameraImageFormatForQ("image/jpeg")
                .isCameraForegroundService(true)
                .isCameraRotateImage(true)
                .forResultActivity(cameraResultCallback(context, ExpectedMediaType.IMAGE, onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector take image failed")
        }
    }

    /**
     * Records a video and passes the first resolvable Uri straight to onSelected through
     * singleResultCallback. Extra camera and video permissions come from PermissionPurposeHelper.
     */
    fun takeVideo(
        context: Context,
        onSelected: (Uri) -> Unit,
    ) {
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openCamera(SelectMimeType.ofVideo())
                .setPurposePermissions(PermissionPurposeHelper.cameraVideoPurpose, PermissionPurposeHelper.cameraVideoPermissions())
                .isCameraForegroundService(true)
                .forResultActivity(singleResultCallback(onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector take video failed")
        }
    }

    /**
     * Opens the camera for either a photo or a video. The result is handed to
     * CameraMediaResultCallback with the application context, so the callback does not hold on to
     * the Activity.
     */
    fun takeMedia(
        context: Context,
        onSelected: (SelectedMedia) -> Unit,
    ) {
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openCamera(SelectMimeType.ofAll())
                .setPurposePermissions(PermissionPurposeHelper.cameraMediaPurpose)
                .setCameraImageFormat(".jpeg")
                .setCameraImageFormatForQ("image/jpeg")
                .isCameraForegroundService(true)
                .isCameraRotateImage(true)
                .forResultActivity(cameraMediaResultCallback(context, onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector take media failed")
        }
    }

    /**
     * Works like takeImage, but SquareCropEngine runs on the captured photo before the result
     * returns, so the Uri normally points at the 1:1 cut file that toUri prefers.
     */
    fun cropAvatarFromCamera(
        context: Context,
        onSelected: (Uri) -> Unit,
    ) {
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openCamera(SelectMimeType.ofImage())
                .setPurposePermissions(PermissionPurposeHelper.avatarCameraPurpose)
                .setCameraImageFormat(".jpeg")
                .setCameraImageFormatForQ("image/jpeg")
                .setCropEngine(SquareCropEngine)
                .isCameraForegroundService(true)
                .isCameraRotateImage(true)
                .forResultActivity(cameraResultCallback(context, ExpectedMediaType.IMAGE, onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector crop avatar from camera failed")
        }
    }

    /**
     * Single image picker. isDirectReturnSingle returns as soon as one item is tapped, with no
     * confirm step, and GIFs are hidden from the grid.
     */
    fun selectImage(
        context: Context,
        onSelected: (Uri) -> Unit,
    ) {
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openGallery(SelectMimeType.ofImage())
                .setPurposePermissions(PermissionPurposeHelper.imagePickerPurpose, PermissionPurposeHelper.imageReadPermissions())
                .setImageEngine(CoilPictureImageEngine)
                .setSelectorUIStyle(whiteSelectorStyle(context.brandPrimaryColor()))
                .setLanguage(LanguageConfig.CHINESE)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .isGif(false)
                .forResult(singleResultCallback(onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector select image failed")
        }
    }

    /**
     * Multi-select image picker capped at maxSelectNum. onSelected receives only the items that
     * toUri could resolve, and it is skipped when none could.
     */
    fun selectImages(
        context: Context,
        maxSelectNum: Int,
        onSelected: (List<Uri>) -> Unit,
    ) {
        // A zero or negative cap opens no picker and never calls onSelected.
        if (maxSelectNum <= 0) return
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openGallery(SelectMimeType.ofImage())
                .setPurposePermissions(PermissionPurposeHelper.imagePickerPurpose, PermissionPurposeHelper.imageReadPermissions())
                .setImageEngine(CoilPictureImageEngine)
                .setSelectorUIStyle(whiteSelectorStyle(context.brandPrimaryColor()))
                .setLanguage(LanguageConfig.CHINESE)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(maxSelectNum)
                .isGif(false)
                .forResult(listResultCallback(onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector select images failed")
        }
    }

    /**
     * Single video picker with the video read permissions from PermissionPurposeHelper, and the
     * same direct-return behaviour as selectImage.
     */
    fun selectVideo(
        context: Context,
        onSelected: (Uri) -> Unit,
    ) {
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openGallery(SelectMimeType.ofVideo())
                .setPurposePermissions(PermissionPurposeHelper.videoPickerPurpose, PermissionPurposeHelper.videoReadPermissions())
                .setImageEngine(CoilPictureImageEngine)
                .setSelectorUIStyle(whiteSelectorStyle(context.brandPrimaryColor()))
                .setLanguage(LanguageConfig.CHINESE)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .forResult(singleResultCallback(onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector select video failed")
        }
    }

    /**
     * Mixed picker for images and videos. The same cap is used for the total count and for the
     * video count, and isWithSelectVideoImage allows both kinds in one selection.
     */
    fun selectMedia(
        context: Context,
        maxSelectNum: Int,
        onSelected: (List<SelectedMedia>) -> Unit,
    ) {
        // Same early exit as selectImages. No picker opens for a cap of zero or less.
        if (maxSelectNum <= 0) return
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openGallery(SelectMimeType.ofAll())
                .setPurposePermissions(PermissionPurposeHelper.mediaPickerPurpose, PermissionPurposeHelper.mediaReadPermissions())
                .setImageEngine(CoilPictureImageEngine)
                .setSelectorUIStyle(whiteSelectorStyle(context.brandPrimaryColor()))
                .setLanguage(LanguageConfig.CHINESE)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(maxSelectNum)
                .setMaxVideoSelectNum(maxSelectNum)
                .isWithSelectVideoImage(true)
                .isGif(false)
                .forResult(mediaListResultCallback(onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector select media failed")
        }
    }

    /**
     * Gallery version of the avatar flow. The picked image goes through SquareCropEngine, and
     * singleResultCallback then prefers the cut path that UCrop produced.
     */
    fun cropAvatarFromGallery(
        context: Context,
        onSelected: (Uri) -> Unit,
    ) {
        runCatching {
            PictureSelector.create(requireActivity(context))
                .openGallery(SelectMimeType.ofImage())
                .setPurposePermissions(PermissionPurposeHelper.avatarGalleryPurpose, PermissionPurposeHelper.imageReadPermissions())
                .setImageEngine(CoilPictureImageEngine)
                .setSelectorUIStyle(whiteSelectorStyle(context.brandPrimaryColor()))
                .setCropEngine(SquareCropEngine)
                .setLanguage(LanguageConfig.CHINESE)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .isGif(false)
                .forResult(singleResultCallback(onSelected))
        }.onFailure { error ->
            AppLogger.e(error, "PictureSelector crop avatar from gallery failed")
        }
    }

    /**
     * Throws IllegalStateException with the given message when no Activity wraps the context.
     * Every public caller catches it through runCatching.
     */
    private fun requireActivity(context: Context): Activity {
        return checkNotNull(context.findActivity()) {
            "PictureSelector requires an Activity context"
        }
    }

    /**
     * Follows the baseContext chain of ContextWrappers until it finds an Activity. It returns null
     * once it reaches a Context that is not a wrapper, such as the base application context.
     */
    private fun Context.findActivity(): Activity? {
        var current = this
        // The Activity check sits inside the loop because an Activity is itself a ContextWrapper,
        // so it must be tested before unwrapping further.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Adapter for single-pick flows that uses only the first item. A cancel, or an item with no
     * usable path, leaves onSelected uncalled.
     */
    private fun singleResultCallback(onSelected: (Uri) -> Unit): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // An empty result list or an unresolvable first item returns silently. Later items
                // are ignored even if the library delivers more than one.
                val uri = result.firstOrNull()?.toUri() ?: return
                onSelected(uri)
            }

            override fun onCancel() = Unit
        }
    }

    /**
     * The returned listener keeps only the application context, so it can outlive the picker's
     * Activity without holding it.
     */
    private fun cameraResultCallback(
        context: Context,
        expectedMediaType: ExpectedMediaType,
        onSelected: (Uri) -> Unit,
    ): OnResultCallbackListener<LocalMedia> {
        return CameraResultCallback(context.applicationContext, expectedMediaType, onSelected)
    }

    /**
     * Adapter for multi-pick image flows that keeps the input order.
     */
    private fun listResultCallback(onSelected: (List<Uri>) -> Unit): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                // Items whose paths all resolve to nothing are dropped, so the list can be shorter
                // than the user's selection. For example, three picks with one unresolvable give
                // two Uris.
                val uris = result.mapNotNull { it.toUri() }
                if (uris.isNotEmpty()) onSelected(uris)
            }

            override fun onCancel() = Unit
        }
    }

    private fun singleMediaResultCallback(onSelected: (SelectedMedia) -> Unit): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                val media = result.firstOrNull()?.toSelectedMedia() ?: return
                onSelected(media)
            }

            override fun onCancel() = Unit
        }
    }

    /**
     * Multi-pick adapter that keeps each declared MIME type next to its Uri. Like
     * listResultCallback, it drops unresolvable items and skips the call when none remain.
     */
    private fun mediaListResultCallback(onSelected: (List<SelectedMedia>) -> Unit): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                val media = result.mapNotNull { it.toSelectedMedia() }
                if (media.isNotEmpty()) onSelected(media)
            }

            override fun onCancel() = Unit
        }
    }

    /**
     * Builds the camera listener for mixed photo and video capture, and passes it the application
     * context only.
     */
    private fun cameraMediaResultCallback(
        context: Context,
        onSelected: (SelectedMedia) -> Unit,
    ): OnResultCallbackListener<LocalMedia> {
        return CameraMediaResultCallback(context.applicationContext, onSelected)
    }

    /**
     * Builds a light theme where the accent colour appears only on selected and active elements,
     * such as selection text, preview selection and the editor label. Backgrounds, titles and
     * inactive text use the fixed constants or white.
     */
    private fun whiteSelectorStyle(accentColor: Int): PictureSelectorStyle {
        return PictureSelectorStyle().apply {
            titleBarStyle = TitleBarStyle().apply {
                titleBackgroundColor = Color.WHITE
                previewTitleBackgroundColor = Color.WHITE
                titleTextColor = TEXT_PRIMARY
                titleCancelTextColor = TEXT_PRIMARY
                titleBarLineColor = DIVIDER
                isDisplayTitleBarLine = true
                titleLeftBackResource = com.luck.picture.lib.R.drawable.ps_ic_black_back
                previewTitleLeftBackResource = com.luck.picture.lib.R.drawable.ps_ic_black_back
                titleDrawableRightResource = com.luck.picture.lib.R.drawable.ps_ic_grey_arrow
            }
            selectMainStyle = SelectMainStyle().apply {
                statusBarColor = Color.WHITE
                navigationBarColor = Color.WHITE
                isDarkStatusBarBlack = true
                mainListBackgroundColor = Color.WHITE
                previewBackgroundColor = Color.WHITE
                adapterCameraDrawableTop = R.drawable.ic_picture_selector_camera
                adapterCameraTextColor = TEXT_SECONDARY
                adapterCameraText = "拍摄"
                selectNormalTextColor = TEXT_SECONDARY
                selectTextColor = accentColor
                previewSelectTextColor = accentColor
                adapterSelectTextColor = Color.WHITE
                adapterDurationTextColor = Color.WHITE
                adapterTagTextColor = Color.WHITE
            }
            bottomBarStyle = BottomNavBarStyle().apply {
                bottomNarBarBackgroundColor = Color.WHITE
                bottomPreviewNarBarBackgroundColor = Color.WHITE
                bottomPreviewNormalTextColor = TEXT_SECONDARY
                bottomPreviewSelectTextColor = accentColor
                bottomEditorTextColor = accentColor
                bottomOriginalTextColor = TEXT_SECONDARY
                bottomSelectNumTextColor = Color.WHITE
            }
            albumWindowStyle = AlbumWindowStyle().apply {
                albumAdapterItemBackground = android.R.color.white
                albumAdapterItemTitleColor = TEXT_PRIMARY
            }
        }
    }

    /**
     * Reads the app's brand colour from resources on every call, so it picks up the current
     * configuration of the given context.
     */
    private fun Context.brandPrimaryColor(): Int {
        return ContextCompat.getColor(this, R.color.brand_primary)
    }

    /**
     * Loads the selector's thumbnails and previews with Coil and picks a placeholder based on
     * whether the path looks like a video.
     */
    object CoilPictureImageEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            imageView.loadMedia(url)
        }

        /**
         * The size passed here is applied only when both dimensions are present. The one-argument
         * overload leaves the size to Coil.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            imageView.loadMedia(url, maxWidth, maxHeight)
        }

        private fun String.isLikelyVideoPath(): Boolean {
            // The query string is cut off and the text lowercased, so for example "clip.MP4?x=1"
            // becomes "clip.mp4" and matches.
            val normalized = substringBefore('?').lowercase()
            return normalized.endsWith(".mp4") ||
                normalized.endsWith(".mov") ||
                normalized.endsWith(".m4v") ||
                normalized.endsWith(".3gp") ||
                normalized.endsWith(".mkv") ||
                normalized.endsWith(".webm") ||
                normalized.endsWith(".avi")
        }

        /**
         * The same drawable serves as both the placeholder and the error image, so a failed load
         * keeps showing the placeholder.
         */
        private fun ImageView.loadMedia(url: String, width: Int? = null, height: Int? = null) {
            val placeholder = if (url.isLikelyVideoPath()) {
                R.drawable.ic_picture_selector_video_placeholder
            } else {
                com.luck.picture.lib.R.drawable.ps_image_placeholder
            }
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(url)
                    .target(this)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .apply {
                        // size() is applied only when both bounds are given. Otherwise Coil sizes
                        // the request itself.
                        if (width != null && height != null) {
                            size(width, height)
                        }
                    }
                    .build(),
            )
        }

        /**
         * Album covers are requested at 180 by 180 and grid cells at 240 by 240, which keeps
         * decoded bitmaps small in lists.
         */
        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            imageView.loadMedia(url, 180, 180)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            imageView.loadMedia(url, 240, 240)
        }

        /**
         * Both hooks do nothing, so Coil requests keep running while the list scrolls.
         */
        override fun pauseRequests(context: Context) = Unit

        override fun resumeRequests(context: Context) = Unit
    }

    /**
     * Tells isValidMediaUri which checks to run. IMAGE only checks the MIME type, while VIDEO also
     * requires a readable positive duration.
     */
    enum class ExpectedMediaType {
        IMAGE,
        VIDEO,
    }

    /**
     * Returns the Uri only if it opens with content and matches the expected type. Otherwise it
     * returns null, and a blank declared MIME type is passed on as null.
     */
    internal fun LocalMedia.toValidatedUri(context: Context, expectedMediaType: ExpectedMediaType): Uri? {
        val uri = toUri() ?: return null
        val declaredMimeType = mimeType?.takeIf { it.isNotBlank() }
        return uri.takeIf { it.isValidMediaUri(context, expectedMediaType, declaredMimeType) }
    }

    /**
     * canOpenNonEmpty runs first, so an empty or unreadable source fails before any MIME lookup or
     * media decoding.
     */
    private fun Uri.isValidMediaUri(
        context: Context,
        expectedMediaType: ExpectedMediaType,
        declaredMimeType: String? = null,
    ): Boolean {
        // This check does I/O, querying or opening the source, so callers should not run it on the
        // main thread.
        if (!canOpenNonEmpty(context)) return false
        val mimeType = resolveMediaMimeType(context, declaredMimeType)
        return when (expectedMediaType) {
            ExpectedMediaType.IMAGE -> mimeType == null ||
                mimeType.startsWith("image/") ||
                (isLikelyImageUri() && !mimeType.startsWith("video/") && !mimeType.startsWith("audio/"))
            ExpectedMediaType.VIDEO -> {
                // The duration is read before the MIME checks and does not depend on them, so
                // MediaMetadataRetriever opens every candidate video.
                val durationMs = readVideoDurationMs(context)
                // A video suffix can stand in for the MIME type. For example,
                // application/octet-stream on ".../a.mp4" with a 3000 ms duration passes, but the
                // same type on a Uri without a suffix fails.
                val mimeSaysVideo = mimeType?.startsWith("video/") == true || isLikelyVideoUri()
                mimeType?.startsWith("image/") != true &&
                    mimeType?.startsWith("audio/") != true &&
                    durationMs != null &&
                    durationMs > 0L &&
                    (mimeSaysVideo || mimeType == null)
            }
        }
    }

    /**
     * Unvalidated conversion. It fails only when toUri finds no path.
     */
    internal fun LocalMedia.toSelectedMedia(): SelectedMedia? {
        val uri = toUri() ?: return null
        return SelectedMedia(uri, mimeType?.takeIf { it.isNotBlank() })
    }

    /**
     * Decides from the type and suffix whether the item is a video, then applies the matching
     * validation. Anything that is not a video candidate is checked as an image.
     */
    internal fun LocalMedia.toValidatedSelectedMedia(context: Context): SelectedMedia? {
        val media = toSelectedMedia() ?: return null
        // Resolves the MIME type here and again inside isValidMediaUri, so the resolver is queried
        // twice for each item.
        val expectedMediaType = if (media.uri.isVideoCandidate(context, media.mimeType)) {
            ExpectedMediaType.VIDEO
        } else {
            ExpectedMediaType.IMAGE
        }
        return media.takeIf { it.uri.isValidMediaUri(context, expectedMediaType, it.mimeType) }
    }

    private fun Uri.isVideoCandidate(context: Context, declaredMimeType: String? = null): Boolean {
        val mimeType = resolveMediaMimeType(context, declaredMimeType)
        return mimeType?.startsWith("video/") == true || isLikelyVideoUri()
    }

    // Prefers edited/sandbox output, then a content:// source path, then any available path.
    internal fun LocalMedia.toUri(): Uri? {
        val selectedPath = listOf(cutPath, compressPath, sandboxPath)
            .firstOrNull { !it.isNullOrBlank() }
            ?: listOf(path, originalPath, availablePath, realPath)
                .firstOrNull { !it.isNullOrBlank() && Uri.parse(it).scheme == ContentResolver.SCHEME_CONTENT }
            ?: listOf(availablePath, path, realPath, originalPath)
                .firstOrNull { !it.isNullOrBlank() }
            ?: return null
        val uri = Uri.parse(selectedPath)
        return if (uri.scheme.isNullOrBlank()) Uri.fromFile(File(selectedPath)) else uri
    }

    /**
     * Returns true only when the source can be shown to have at least one byte, trying the
     * cheapest check that applies to the scheme first.
     */
    private fun Uri.canOpenNonEmpty(context: Context): Boolean {
        return when (scheme?.lowercase()) {
            ContentResolver.SCHEME_FILE, null -> {
                // A file Uri without a path is rejected at once. Otherwise the file must exist, be
                // readable and have a non-zero length.
                val file = File(path ?: return false)
                file.exists() && file.canRead() && file.length() > 0L
            }
            ContentResolver.SCHEME_CONTENT -> {
                // The reported size is trusted only when it is positive. A reported 0 falls
                // through to the descriptor check instead of ending the test.
                val sizeFromMetadata = context.queryContentSize(this)
                if (sizeFromMetadata != null && sizeFromMetadata > 0L) return true
                // Opening a descriptor can throw, for example for a missing or inaccessible entry,
                // and that turns length into null. A null descriptor also gives null.
                val length = runCatching {
                    context.contentResolver.openAssetFileDescriptor(this, "r")?.use { it.length }
                }.getOrNull()
                when {
                    // With no length known, the fallback is to read a single byte from the stream.
                    length == null -> canReadAtLeastOneByte(context)
                    length > 0L -> true
                    // A negative length means unknown, so try reading instead.
                    length != 0L -> canReadAtLeastOneByte(context)
                    else -> false
                }
            }
            else -> canReadAtLeastOneByte(context)
        }
    }

    /**
     * Returns false for a null stream, an immediate end of stream (read() returning -1) or any
     * exception.
     */
    private fun Uri.canReadAtLeastOneByte(context: Context): Boolean {
        return runCatching {
            context.contentResolver.openInputStream(this)?.use { input ->
                input.read() >= 0
            } ?: false
        }.getOrDefault(false)
    }

    /**
     * Returns null when the query fails, throws or has no rows, and when the SIZE column is absent
     * or null. The size is read from the first row only.
     */
    private fun Context.queryContentSize(uri: Uri): Long? {
        return runCatching {
            contentResolver.query(
                uri,
                arrayOf(OpenableColumns.SIZE),
                null,
                null,
                null,
            )?.use { cursor ->
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // Returning from the use lambda still closes the cursor.
                if (!cursor.moveToFirst() || sizeIndex < 0 || cursor.isNull(sizeIndex)) return@use null
                cursor.getLong(sizeIndex)
            }
        }.getOrNull()
    }

    /**
     * Returns the duration in milliseconds, or null when the source cannot be opened or the
     * metadata is missing or not a number. Failures are logged as warnings, not thrown.
     */
    private fun Uri.readVideoDurationMs(context: Context): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, this)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (error: Throwable) {
            AppLogger.w(error, "Unable to read camera video duration: $this")
            null
        } finally {
            // release runs on every path, and any error it raises is swallowed so it cannot
            // replace the result.
            runCatching { retriever.release() }
        }
    }

    /**
     * Crop step used by both avatar flows. It locks the result to a square no larger than
     * AVATAR_SIZE on each side and writes it as JPEG.
     */
    object SquareCropEngine : CropFileEngine {
        override fun onStartCrop(
            fragment: Fragment,
            srcUri: Uri,
            destinationUri: Uri,
            dataSource: ArrayList<String>,
            requestCode: Int,
        ) {
            val accentColor = fragment.requireContext().brandPrimaryColor()
            // The toolbar and backgrounds are fixed to white and the main text colour, and only
            // the active control uses the brand colour read from the fragment's context.
            val options = UCrop.Options().apply {
                setCompressionFormat(Bitmap.CompressFormat.JPEG)
                setCompressionQuality(PictureSelectorHelper.AVATAR_QUALITY)
                setToolbarColor(Color.WHITE)
                setStatusBarColor(Color.WHITE)
                setToolbarWidgetColor(PictureSelectorHelper.TEXT_PRIMARY)
                setRootViewBackgroundColor(Color.WHITE)
                setCropGalleryBarBackgroundResources(Color.WHITE)
                setActiveControlsWidgetColor(accentColor)
                setShowCropGrid(true)
                setShowCropFrame(true)
                setHideBottomControls(false)
                setCircleDimmedLayer(false)
            }
            // dataSource is passed through unchanged, so UCrop receives the full selection list
            // the library provided.
            UCrop.of(srcUri, destinationUri, dataSource).run {
                // A 1:1 ratio makes the width and height of the result equal.
                withAspectRatio(1F, 1F)
                withMaxResultSize(PictureSelectorHelper.AVATAR_SIZE, PictureSelectorHelper.AVATAR_SIZE)
                withOptions(options)
                setImageEngine(CoilUCropImageEngine)
                // Starting from the fragment with the library's requestCode sends the crop result
                // back to that fragment, so the selector can pick it up as the item's cut path.
                start(fragment.requireContext(), fragment, requestCode)
            }
        }
    }

    /**
     * Loads images for UCrop through Coil, either straight into a view or as a Bitmap handed to
     * UCrop's callback.
     */
    object CoilUCropImageEngine : UCropImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            // Uses the view's own context for the loader and the request, not the context
            // parameter.
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(url)
                    .target(imageView)
                    .build(),
            )
        }

        override fun loadImage(
            context: Context,
            url: Uri,
            maxWidth: Int,
            maxHeight: Int,
            call: UCropImageEngine.OnCallbackListener<Bitmap>,
        ) {
            // Hardware bitmaps are turned off because UCrop receives this Bitmap for editing, and
            // hardware bitmaps cannot be drawn on a software Canvas or read pixel by pixel.
            val request = ImageRequest.Builder(context)
                .data(url)
                .size(maxWidth, maxHeight)
                .allowHardware(false)
                .target(
                    onSuccess = { drawable ->
                        call.onCall(drawable.toBitmap())
                    },
                    onError = {
                        call.onCall(null)
                    },
                )
                .build()
            // Asynchronous: exactly one of the success and error targets fires later, and the
            // error path reports a null Bitmap.
            Coil.imageLoader(context).enqueue(request)
        }

        /**
         * Returns the backing bitmap when one exists. Otherwise it draws the drawable onto a new
         * ARGB_8888 bitmap of its intrinsic size.
         */
        internal fun Drawable.toBitmap(): Bitmap {
            // The bitmap is returned directly, not copied, so it is shared with the drawable.
            if (this is BitmapDrawable && bitmap != null) return bitmap
            // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes
            // below 1. So a drawable sized -1 by -1 gives a 1 by 1 bitmap.
            val bitmap = Bitmap.createBitmap(
                max(intrinsicWidth, 1),
                max(intrinsicHeight, 1),
                Bitmap.Config.ARGB_8888,
            )
            val canvas = Canvas(bitmap)
            // The bounds must be set before draw, or the drawable renders into its old, possibly
            // empty, bounds.
            setBounds(0, 0, canvas.width, canvas.height)
            draw(canvas)
            return bitmap
        }
    }

    /**
     * Same suffix list as isLikelyVideoPath in CoilPictureImageEngine, applied to the whole Uri
     * string after cutting off the query.
     */
    private fun Uri.isLikelyVideoUri(): Boolean {
        val normalized = toString().substringBefore('?').lowercase()
        return normalized.endsWith(".mp4") ||
            normalized.endsWith(".mov") ||
            normalized.endsWith(".m4v") ||
            normalized.endsWith(".3gp") ||
            normalized.endsWith(".mkv") ||
            normalized.endsWith(".webm") ||
            normalized.endsWith(".avi")
    }

    private fun Uri.isLikelyImageUri(): Boolean {
        val normalized = toString().substringBefore('?').lowercase()
        return normalized.endsWith(".jpg") ||
            normalized.endsWith(".jpeg") ||
            normalized.endsWith(".png") ||
            normalized.endsWith(".webp") ||
            normalized.endsWith(".heic") ||
            normalized.endsWith(".bmp")
    }

    /**
     * Takes the first non-blank of three sources: the resolver type, then the declared type, then
     * the type from the extension. The result is lowercased. For example, a null resolver type, a
     * blank declared type and ".../a.png" give "image/png".
     */
    private fun Uri.resolveMediaMimeType(
        context: Context,
        declaredMimeType: String? = null,
    ): String? {
        // The resolver lookup is wrapped because getType can throw for some providers, and a throw
        // is treated like an unknown type.
        return sequenceOf(
            runCatching { context.contentResolver.getType(this) }.getOrNull(),
            declaredMimeType,
            extensionMimeType(),
        )
            .firstOrNull { !it.isNullOrBlank() }
            ?.lowercase()
    }

    /**
     * Derives the extension from the Uri string first. If that yields nothing, it takes the text
     * after the last dot in the path, then in the last segment, and maps it through MimeTypeMap.
     */
    private fun Uri.extensionMimeType(): String? {
        // getFileExtensionFromUrl returns an empty string when it finds nothing, which takeIf
        // turns into null so the next fallback runs.
        val extension = MimeTypeMap.getFileExtensionFromUrl(toString())
            .takeIf { it.isNotBlank() }
            ?: path?.substringAfterLast('.', missingDelimiterValue = "")
                ?.takeIf { it.isNotBlank() }
            ?: lastPathSegment?.substringAfterLast('.', missingDelimiterValue = "")
                ?.takeIf { it.isNotBlank() }
        // The extension is lowercased before lookup, so ".../clip.MP4" maps to "video/mp4".
        // Unknown extensions give null.
        return extension?.lowercase()?.let(MimeTypeMap.getSingleton()::getMimeTypeFromExtension)
    }

    /**
     * The same interceptor is installed for gallery models (here) and camera models (next), so
     * both paths share the prompt-then-request behaviour.
     */
    private fun PictureSelectionModel.setPurposePermissions(
        purpose: PermissionPurpose,
        extraPermissions: Array<String> = emptyArray(),
    ): PictureSelectionModel {
        return setPermissionsInterceptListener(PurposePermissionsInterceptor(purpose, extraPermissions))
    }

    private fun PictureSelectionCameraModel.setPurposePermissions(
        purpose: PermissionPurpose,
        extraPermissions: Array<String> = emptyArray(),
    ): PictureSelectionCameraModel {
        return setPermissionsInterceptListener(PurposePermissionsInterceptor(purpose, extraPermissions))
    }

    /**
     * Sits between the selector and Android's permission system. It shows a purpose explanation
     * before requesting, and adds the extra permissions to whatever the library asks for.
     */
    class PurposePermissionsInterceptor(
        private val purpose: PermissionPurpose,
        private val extraPermissions: Array<String> = emptyArray(),
    ) : OnPermissionsInterceptListener {
        /**
         * A fragment that is no longer attached has no context, and that counts as not granted.
         */
        override fun hasPermissions(fragment: Fragment, permissions: Array<String>): Boolean {
            val context = fragment.context ?: return false
            return hasRequestedPermissions(context, permissions.withExtraPermissions())
        }

        /**
         * The listener is always answered with the library's original array, even though the
         * request and checks use the merged list that includes the extras.
         */
        override fun requestPermission(
            fragment: Fragment,
            permissions: Array<String>,
            call: OnRequestPermissionListener,
        ) {
            // A detached fragment is answered with a denial at once, without any prompt.
            val context = fragment.context ?: return call.onCall(permissions, false)
            val requestPermissions = permissions.withExtraPermissions()
            // When everything is already granted, the explanation is skipped and no system request
            // is made.
            if (hasRequestedPermissions(context, requestPermissions)) {
                return call.onCall(permissions, true)
            }
            // The system request only starts from onContinue, so cancelling the explanation
            // reports a denial without asking Android.
            PermissionPurposeHelper.showBeforeRequest(
                context = context,
                purpose = purpose,
                onContinue = {
                    PermissionChecker.getInstance().requestPermissions(
                        fragment,
                        requestPermissions,
                        object : PermissionResultCallback {
                            override fun onGranted() {
                                call.onCall(permissions, true)
                            }

                            // After a denial the permissions are checked again with partial visual
                            // access allowed. So on API 34+ a user who granted only selected
                            // photos still proceeds.
                            override fun onDenied() {
                                call.onCall(
                                    permissions,
                                    hasRequestedPermissions(context, requestPermissions, allowPartialVisualAccess = true),
                                )
                            }
                        },
                    )
                },
                onCancel = {
                    call.onCall(permissions, false)
                },
            )
        }

        /**
         * Puts the library's permissions first, then the extras, and removes blank entries and
         * duplicates while keeping the first occurrence. For example, [A] plus [A, B] gives [A,
         * B].
         */
        private fun Array<String>.withExtraPermissions(): Array<String> {
            return (this.asSequence() + extraPermissions.asSequence())
                .filter { it.isNotBlank() }
                .distinct()
                .toList()
                .toTypedArray()
        }
    }

    /**
     * Non-visual permissions must all be granted. Visual media permissions are checked separately,
     * and with allowPartialVisualAccess the user-selected grant on API 34+ can stand in for them.
     */
    internal fun hasRequestedPermissions(
        context: Context,
        permissions: Array<String>,
        allowPartialVisualAccess: Boolean = false,
    ): Boolean {
        // An empty list counts as granted, so a purpose with no permissions never prompts.
        if (permissions.isEmpty()) return true
        val visualPermissions = permissions.filter { permission ->
            permission.isVisualMediaPermission()
        }
        val regularPermissions = permissions.filter { permission ->
            !permission.isVisualMediaPermission()
        }
        val regularGranted = regularPermissions.all { permission ->
            context.isPermissionGranted(permission)
        }
        // Any missing regular permission fails the check before visual access is considered.
        if (!regularGranted) return false
        if (visualPermissions.isEmpty()) return true
        // For example, with [CAMERA, READ_MEDIA_IMAGES] where only CAMERA is granted, the check
        // fails unless allowPartialVisualAccess is set and the user-selected permission is granted
        // on API 34+.
        val hasImage = Manifest.permission.READ_MEDIA_IMAGES in visualPermissions
        val hasVideo = Manifest.permission.READ_MEDIA_VIDEO in visualPermissions
        // When images or videos are requested, each requested one must be granted in full. The
        // user-selected grant alone satisfies both only in partial mode.
        val visualGranted = if (hasImage || hasVideo) {
            ((!hasImage || context.isPermissionGranted(Manifest.permission.READ_MEDIA_IMAGES)) &&
                (!hasVideo || context.isPermissionGranted(Manifest.permission.READ_MEDIA_VIDEO))) ||
                (
                    allowPartialVisualAccess &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                        context.isPermissionGranted(PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED)
                    )
        } else {
            // Reached only when the sole visual entry is the user-selected permission, which then
            // passes if it is granted.
            visualPermissions.all { permission ->
                context.isPermissionGranted(permission) ||
                    (
                        allowPartialVisualAccess &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                            context.isPermissionGranted(PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED)
                        )
            }
        }
        return visualGranted
    }

    /**
     * These three are the only permissions that get the partial-access handling. Every other
     * permission must be granted outright.
     */
    private fun String.isVisualMediaPermission(): Boolean {
        return this == Manifest.permission.READ_MEDIA_IMAGES ||
            this == Manifest.permission.READ_MEDIA_VIDEO ||
            this == PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED
    }

    /**
     * Uses ContextCompat, so the check works the same on every API level.
     */
    private fun Context.isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the fixed capture-failure message as a short toast. It must be called on the main
     * thread, as Toast requires.
     */
    internal fun showInvalidCaptureToast(context: Context) {
        Toast.makeText(context, INVALID_CAPTURE_MESSAGE, Toast.LENGTH_SHORT).show()
    }
}
