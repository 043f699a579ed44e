/*
 * Starts the system GET_CONTENT picker for one image from any Context. It walks the context's
 * wrappers to the hosting ComponentActivity and registers a one-off result callback on that
 * activity's registry. Each launch takes a fresh registry key from an atomic counter, and the
 * callback unregisters itself once a result arrives.
 */
package app.profile.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import logging.AppLogger
import java.util.concurrent.atomic.AtomicInteger

/**
 * 通过系统文件选择器（ACTION_GET_CONTENT）选一张图片。只需要 Context，
 * 所以在点击回调里也能调用；结果登记在宿主 Activity 的 ActivityResultRegistry 上，取到后即注销。
 */
object FeedbackImagePickerCompat {
    /**
     * Incremented once per launch, so concurrent pickers never share a key. For example, the third
     * launch registers single_image_picker_3.
     */
    private val nextKey = AtomicInteger()

    /**
     * Returns false when no picker can be launched: no hosting activity, or no app that handles
     * picking an image. A cancelled pick calls neither callback.
     */
    fun launchSingleImagePicker(
        context: Context,
        onUri: (Uri) -> Unit,
        onError: (String) -> Unit,
    ): Boolean {
        val activity = context.findComponentActivity() ?: return false
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        if (intent.resolveActivity(activity.packageManager) == null) return false
        // Declared before it is assigned so the callback can unregister the launcher; the callback
        // cannot run before launch is called below.
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register(
            "single_image_picker_${nextKey.incrementAndGet()}",
            ActivityResultContracts.GetContent()
        ) { uri ->
            launcher?.unregister()
            if (uri != null) onUri(uri)
        }
        // On failure the registration is dropped and onError is called, but true is still
        // returned. False comes only from the two checks above.
        return try {
            launcher.launch("image/*")
            true
        } catch (e: Exception) {
            AppLogger.e(e, "Launch image picker failed")
            launcher.unregister()
            onError("打开图片选择失败")
            true
        }
    }

    /**
     * Follows baseContext through ContextWrapper layers until one is a ComponentActivity. A chain
     * without one, such as an application context, gives null.
     */
    private fun Context.findComponentActivity(): ComponentActivity? {
        var current: Context = this
        while (current is ContextWrapper) {
            if (current is ComponentActivity) return current
            current = current.baseContext
        }
        return null
    }
}
