/*
 * Explains why a permission is needed before the app asks for it. A caller picks a permission
 * array from one of the getters and a matching PermissionPurpose, then passes both to
 * runWithPurposeIfMissing. That method runs onContinue at once when nothing is missing; otherwise
 * it shows a modal dialog whose two buttons lead to onContinue or onCancel. The helper never
 * requests permissions itself, so the system request belongs inside onContinue.
 */
package com.garvira.zone.app.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionPurposeHelper {
    /**
     * Each purpose holds four user-facing texts: title becomes the dialog title, and the other
     * three become labelled lines of the dialog message built in showBeforeRequest.
     */
    val avatarGalleryPurpose = PermissionPurpose(
        title = "照片/存储权限使用说明",
        permissionName = "照片和存储权限",
        featureName = "更换头像",
        usage = "用于从相册选择并裁剪头像，仅用于头像上传。"
    )

    val avatarCameraPurpose = PermissionPurpose(
        title = "相机权限使用说明",
        permissionName = "相机权限",
        featureName = "拍摄头像",
        usage = "用于拍摄并裁剪您的个人或群头像，仅在您主动选择拍摄头像时使用。"
    )

    val imagePickerPurpose = PermissionPurpose(
        title = "照片/存储权限使用说明",
        permissionName = "照片和存储权限",
        featureName = "选择图片",
        usage = "用于从相册选择图片并发送或上传，仅在您主动选择图片时读取相关图片。"
    )

    val videoPickerPurpose = PermissionPurpose(
        title = "视频/存储权限使用说明",
        permissionName = "视频和存储权限",
        featureName = "选择视频",
        usage = "用于从相册选择视频并发送或上传，仅在您主动选择视频时读取相关视频。"
    )

    val mediaPickerPurpose = PermissionPurpose(
        title = "照片和视频权限使用说明",
        permissionName = "照片、视频和存储权限",
        featureName = "选择图片或视频",
        usage = "用于从相册选择图片或视频并发送或上传，仅在您主动选择媒体内容时读取相关文件。"
    )

    val cameraMessagePurpose = PermissionPurpose(
        title = "相机权限使用说明",
        permissionName = "相机权限",
        featureName = "拍摄并发送图片",
        usage = "用于调用摄像头拍摄图片并发送，仅在您主动选择拍摄时使用。"
    )

    val cameraVideoPurpose = PermissionPurpose(
        title = "相机和麦克风权限使用说明",
        permissionName = "相机和麦克风权限",
        featureName = "拍摄并发布视频",
        usage = "用于调用摄像头和麦克风拍摄视频并上传，仅在您主动选择拍摄视频时使用。"
    )

    val cameraMediaPurpose = PermissionPurpose(
        title = "相机和麦克风权限使用说明",
        permissionName = "相机和麦克风权限",
        featureName = "拍摄图片或视频",
        usage = "用于调用摄像头拍摄图片，或调用摄像头和麦克风录制视频，仅在您主动选择拍摄时使用。"
    )

    val scanQrPurpose = PermissionPurpose(
        title = "相机权限使用说明",
        permissionName = "相机权限",
        featureName = "扫码识别",
        usage = "用于扫描二维码并识别好友或群聊信息，仅在您主动扫码时使用。"
    )

    val recordAudioPurpose = PermissionPurpose(
        title = "麦克风权限使用说明",
        permissionName = "麦克风权限",
        featureName = "发送语音消息",
        usage = "用于录制并发送语音消息，仅在您主动录音时使用。"
    )

    val notificationPurpose = PermissionPurpose(
        title = "通知权限使用说明",
        permissionName = "通知权限",
        featureName = "消息通知",
        usage = "用于接收聊天消息、好友申请、群通知和音视频来电提醒，仅在通知提醒相关功能中使用。"
    )

    /**
     * A single missing entry is enough to show the dialog. For example, with
     * cameraVideoPermissions, if CAMERA is granted but RECORD_AUDIO is not, the explanation still
     * appears. When no dialog is needed, onContinue runs synchronously before this call returns;
     * otherwise it runs later, from a button click.
     */
    fun runWithPurposeIfMissing(
        context: Context,
        permissions: Array<String>,
        purpose: PermissionPurpose,
        onCancel: () -> Unit = {},
        onContinue: () -> Unit,
    ) {
        // An empty array, such as notificationPermissions below API 33, means there is nothing to
        // grant, so the caller proceeds without any check or dialog.
        if (permissions.isEmpty()) {
            onContinue()
            return
        }

        if (areGranted(context, permissions)) {
            onContinue()
            return
        }

        showBeforeRequest(
            context = context,
            purpose = purpose,
            onContinue = onContinue,
            onCancel = onCancel,
        )
    }

    /**
     * From API 33 on, image access is its own runtime permission; older releases use the single
     * shared storage read permission.
     */
    fun imageReadPermissions(): Array<String> {
        return if (android.os.Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    fun videoReadPermissions(): Array<String> {
        return if (android.os.Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Below API 33, both getters return the same storage permission, so the merged array would be
     * [READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE]. distinct reduces it to one entry. On API 33
     * and above, the result holds two different entries.
     */
    fun mediaReadPermissions(): Array<String> {
        return (imageReadPermissions() + videoReadPermissions()).distinct().toTypedArray()
    }

    fun cameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    fun cameraVideoPermissions(): Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
    )

    fun recordAudioPermissions(): Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * The order of entries has no effect on areGranted, which checks every entry regardless of
     * position.
     */
    fun callPermissions(isVideo: Boolean): Array<String> {
        return if (isVideo) {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Builds a new PermissionPurpose on each call instead of reusing a stored one.
     */
    fun callPurpose(isVideo: Boolean): PermissionPurpose {
        return if (isVideo) {
            PermissionPurpose(
                title = "通话权限使用说明",
                permissionName = "麦克风和相机权限",
                featureName = "视频通话",
                usage = "麦克风用于采集通话声音，相机用于采集视频画面，仅在视频通话期间使用。"
            )
        } else {
            PermissionPurpose(
                title = "通话权限使用说明",
                permissionName = "麦克风权限",
                featureName = "语音通话",
                usage = "用于采集通话声音，仅在语音通话期间使用。"
            )
        }
    }

    /**
     * Returns an empty array where notifications need no runtime grant, which makes
     * runWithPurposeIfMissing continue immediately.
     */
    fun notificationPermissions(): Array<String> {
        return if (android.os.Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyArray()
        }
    }

    private fun areGranted(
        context: Context,
        permissions: Array<String>,
    ): Boolean {
        // Returns true only when every entry is granted.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Shows the dialog without checking grant state, so a direct caller is responsible for
     * deciding whether it is needed.
     */
    fun showBeforeRequest(
        context: Context,
        purpose: PermissionPurpose,
        onContinue: () -> Unit,
        onCancel: () -> Unit = {},
    ) {
        // AlertDialog needs an Activity window. Without a live one, the flow reports cancel, so
        // the caller still receives exactly one callback.
        val activity = context.findActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyedCompat()) {
            onCancel()
            return
        }

        val message = buildString {
            append("权限名称：")
            append(purpose.permissionName)
            append("\n服务功能：")
            append(purpose.featureName)
            append("\n使用目的：")
            append(purpose.usage)
        }

        // With the dialog non-cancelable and outside touches ignored, back presses and outside
        // taps do not dismiss it. The dialog closes only through a button, and each button fires
        // its matching callback.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(purpose.title)
            .setMessage(message)
            .setPositiveButton("继续") { _, _ -> onContinue() }
            .setNegativeButton("取消") { _, _ -> onCancel() }
            .setCancelable(false)
            .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // Unwraps ContextWrapper layers until an Activity is found.
    private fun Context.findActivity(): Activity? {
        // An Application context is a ContextWrapper whose base is not an Activity, so the loop
        // ends and null is returned.
        var current = this
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Reads Activity.isDestroyed directly.
     */
    private fun Activity.isDestroyedCompat(): Boolean {
        return isDestroyed
    }
}
