/*
 * Rewrites DisplayMetrics so that the screen width is always 375 dp. init captures the original
 * density and scaledDensity once and adapts the application's metrics right away. It then adapts
 * each activity's metrics as that activity is created. Each adapt keeps the original ratio of
 * scaledDensity to density, so the user's font scale survives the rescale.
 */
package com.garvira.zone.app.util

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

/**
 * 屏幕适配：按设计稿宽度（375dp）改写 density，使 1dp 在各种屏幕上占同样比例的屏宽。
 * 字体缩放保持用户的系统设置。
 */
object DensityAdapter {

    private const val DESIGN_WIDTH_DP = 375f

    private var appDensity = 0f
    private var appScaledDensity = 0f

    fun init(application: Application) {
        val metrics = application.resources.displayMetrics
        // The original values are captured only on the first call. A later call would otherwise
        // record metrics that adapt has already rewritten.
        if (appDensity == 0f) {
            appDensity = metrics.density
            appScaledDensity = metrics.scaledDensity
            // 用户在系统设置里改字体大小后，按新的比例重新计算 scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) {
                        // Only the stored value changes here. Metrics that were already adapted
                        // are not recomputed, so the new value applies from the next adapt call.
                        appScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() = Unit
            })
        }
        adapt(metrics)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                adapt(activity.resources.displayMetrics)
            }

            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /**
     * 例：1080px 宽的屏幕得到 density 2.88（1080 / 375）。
     */
    private fun adapt(metrics: DisplayMetrics) {
        val targetDensity = metrics.widthPixels / DESIGN_WIDTH_DP
        // Example: with an original density of 3.0 and scaledDensity of 3.3 (font scale 1.1) on a
        // 1080px-wide screen, the target density is 2.88 and the scaled density is 2.88 × 1.1 =
        // 3.168.
        val targetScaledDensity = targetDensity * (appScaledDensity / appDensity)
        metrics.density = targetDensity
        metrics.scaledDensity = targetScaledDensity
        // Uses the 160 dpi baseline and truncates the result: 160 × 2.88 = 460.8 becomes 460.
        metrics.densityDpi = (160 * targetDensity).toInt()
    }
}
